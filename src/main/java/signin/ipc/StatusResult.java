/*
 * Parcelable result pairing a status code, field 1, with a ResultPayload, field 2, inside one
 * object header.
 */
package signin.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelableCreatorFactory;
import parcels.ResultPayload;
import safeparcel.AbstractSafeParcelable;
import util.ParcelWriter;

public final class StatusResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusResult> CREATOR = new ParcelableCreatorFactory(8);
    public final int statusCode;
    public final ResultPayload status;

    public StatusResult(int statusCode, ResultPayload status) {
        this.statusCode = statusCode;
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int x = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeHeader(dest, 1, 4);
        // The int follows a header for field 1; the nested payload is written as field 2 with the
        // caller's flags.
        dest.writeInt(this.statusCode);
        ParcelWriter.writeParcelable(dest, 2, this.status, flags);
        ParcelWriter.finishObjectHeader(dest, x);
    }
}
