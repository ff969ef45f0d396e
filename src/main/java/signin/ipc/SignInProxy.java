/*
 * Binder proxy that hands its binder, string and int unchanged to InterfaceProxy.
 */
package signin.ipc;

import android.os.IBinder;

import app.binder.InterfaceProxy;

public final class SignInProxy extends InterfaceProxy {
    public SignInProxy(IBinder binder, String str, int i) {
        super(binder, str, i);
    }
}
