/*
 * Saved view state that carries an extra Bundle alongside the parent's state. The parcel
 * constructor reads the parent's part, then the bundle. The other constructor wraps a super state
 * and leaves extraState null until it is set.
 */
package app.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.SavedStateCreator;
import savedstate.SavedStateBase;

public final class NavigationSavedState extends SavedStateBase {
    public static final Parcelable.Creator<NavigationSavedState> CREATOR = new SavedStateCreator(12);
    public Bundle extraState;

    public NavigationSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        extraState = parcel.readBundle(loader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the parent's data, in the same order the parcel constructor reads it back.
        parcel.writeBundle(extraState);
    }

    public NavigationSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
