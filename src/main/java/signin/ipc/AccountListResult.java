/*
 * Parcelable result holding a list of account strings and a tag, written as numbered fields inside
 * one object header.
 */
package signin.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import parcels.ParcelableCreatorFactory;
import safeparcel.AbstractSafeParcelable;
import util.ParcelWriter;

public final class AccountListResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountListResult> CREATOR = new ParcelableCreatorFactory(7);
    public final List accounts;
    public final String tag;

    public AccountListResult(ArrayList accounts, String tag) {
        this.accounts = accounts;
        this.tag = tag;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int x = ParcelWriter.beginObjectHeader(dest, 20293);
        List list = this.accounts;
        // A null list writes no field 1 at all; otherwise the list must hold strings for
        // writeStringList.
        if (list != null) {
            int x2 = ParcelWriter.beginObjectHeader(dest, 1);
            dest.writeStringList(list);
            ParcelWriter.finishObjectHeader(dest, x2);
        }
        ParcelWriter.writeString(dest, 2, this.tag);
        // Closing the header uses the position saved by beginObjectHeader, so every field must be
        // written before it.
        ParcelWriter.finishObjectHeader(dest, x);
    }
}
