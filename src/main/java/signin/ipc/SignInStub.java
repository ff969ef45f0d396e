/*
 * Receives binder calls for SignInService: it checks the caller's interface descriptor, reads each
 * call's typed arguments by transaction code and acknowledges the call with an empty reply. Only
 * code 8 acts on its data, posting a DeliverResultTask to the client's handler, so delivery runs
 * on that handler's thread rather than the binder thread.
 */
package signin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import app.binder.ParcelReader;
import client.SignInClient;
import common.ResultInfo;
import tasks.DeliverResultTask;

public abstract class SignInStub extends Binder implements SignInService, IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // System transaction codes are offered to Binder first
        if (code > 16777215) {
            // A system code that Binder does not handle falls through to the switch, matches no
            // case and returns false.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws when the caller wrote a different interface descriptor into the parcel.
            data.enforceInterface(getInterfaceDescriptor());
        }
        switch (code) {
            case 3:
                ResultInfo resultInfo = (ResultInfo) ParcelReader.readTyped(data, ResultInfo.CREATOR);
                IntentResult intentResult = (IntentResult) ParcelReader.readTyped(data, IntentResult.CREATOR);
                break;
            case 4:
            case 6:
                Status status = (Status) ParcelReader.readTyped(data, Status.CREATOR);
                break;
            case 7:
                Status signInStatus = (Status) ParcelReader.readTyped(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) ParcelReader.readTyped(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                SignInPayload payload = (SignInPayload) ParcelReader.readTyped(data, SignInPayload.CREATOR);
                // The concrete stub must be a SignInClient, since this cast supplies the handler
                // and the target of the task.
                SignInClient signInClient = (SignInClient) this;
                DeliverResultTask deliverResultTask = new DeliverResultTask(signInClient, 9, payload);
                signInClient.handler.post(deliverResultTask);
                break;
            case 9:
                AccountListResult accountList = (AccountListResult) ParcelReader.readTyped(data, AccountListResult.CREATOR);
                break;
            default:
                return false;
        }
        // Each recognised code ends here with a reply holding only the no-exception marker.
        reply.writeNoException();
        return true;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransaction(code, data, reply, flags);
    }
}
