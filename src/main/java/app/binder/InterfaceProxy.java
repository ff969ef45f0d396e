/*
 * Base for client-side binder proxies that keeps the remote IBinder and the interface descriptor.
 * Callers get a request parcel from obtainRequestParcel, write their arguments, then pass it to
 * transactForReply, which always recycles it and returns the reply.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceProxy implements IInterface {

    public final IBinder remote;
    public final String descriptor;

    public InterfaceProxy(IBinder b, String d, int extra) {
        this.remote = b;
        this.descriptor = d;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Any exception the remote side wrote is rethrown by readException; on a RuntimeException the
     * reply is recycled first. On success the caller owns the returned reply and must recycle it.
     */
    public final Parcel transactForReply(
            final Parcel data, final int code
    ) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    public final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // The interface token must lead the parcel so the receiving stub's descriptor check
        // matches this proxy's descriptor.
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }
}
