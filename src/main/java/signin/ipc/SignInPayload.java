/*
 * Parcelable sign-in result with a result code, a ResultInfo and an ExtraPayload as fields 1, 2
 * and 3; SignInStub reads it for transaction code 8 and passes it on in a DeliverResultTask.
 */
package signin.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import common.ResultInfo;
import parcels.ExtraPayload;
import parcels.ParcelableCreatorFactory;
import safeparcel.AbstractSafeParcelable;
import util.ParcelWriter;

public final class SignInPayload extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInPayload> CREATOR = new ParcelableCreatorFactory(9);
    public final int resultCode;
    public final ResultInfo request;
    public final ExtraPayload response;

    public SignInPayload(int resultCode, ResultInfo request, ExtraPayload response) {
        this.resultCode = resultCode;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int x = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.resultCode);
        // Nested parcelables are written as fields 2 and 3 with the same flags the caller passed
        // in.
        ParcelWriter.writeParcelable(dest, 2, this.request, flags);
        ParcelWriter.writeParcelable(dest, 3, this.response, flags);
        ParcelWriter.finishObjectHeader(dest, x);
    }
}
