/*
 * Saved view state that adds a checked flag to the superclass state, written and read as an int
 * after the superclass data.
 */
package app.material;

import android.os.Parcel;
import android.os.Parcelable;

import customview.SavedStateBase;
import parcel.SavedStateCreator;

public final class ButtonSavedState extends SavedStateBase {
    public static final Parcelable.Creator<ButtonSavedState> CREATOR = new SavedStateCreator(9);
    public boolean checked;

    public ButtonSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            ButtonSavedState.class.getClassLoader();
        }
        // Read after the superclass data so the order matches writeToParcel; any value but 1
        // restores false.
        this.checked = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    /**
     * Used when saving; checked keeps its default of false until it is assigned.
     */
    public ButtonSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
