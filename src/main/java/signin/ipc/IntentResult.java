package signin.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelableCreatorFactory;
import safeparcel.AbstractSafeParcelable;
import util.ParcelWriter;

/**
 * Parcelable result carrying a result code, a request code and an Intent as fields 1, 2 and 3 of
 * one object header.
 */
public final class IntentResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntentResult> CREATOR = new ParcelableCreatorFactory(6);
    public final int resultCode;
    public final Intent data;
    public final int requestCode;

    /**
     * Arguments come in the order result code, request code, data, which differs from the field
     * declarations.
     */
    public IntentResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int x = ParcelWriter.beginObjectHeader(dest, 20293);
        // Each int follows a header naming its field id, and the Intent is written as field 3 with
        // the caller's flags.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.resultCode);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.requestCode);
        ParcelWriter.writeParcelable(dest, 3, this.data, flags);
        ParcelWriter.finishObjectHeader(dest, x);
    }
}
