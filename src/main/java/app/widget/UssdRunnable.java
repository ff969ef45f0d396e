/*
 * Sends a USSD code and passes the outcome to a ResultCallback, using either the platform
 * telephony API or UssdService. The Context comes from the WeakReference in controller.target,
 * which must still hold it when run executes.
 */
package app.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import app.export.AppSettings;
import com.eldebex.smsparser.parser.service.UssdService;

import java.lang.ref.WeakReference;

public final class UssdRunnable implements Runnable {
    public final ViewHolderController controller;
    public final String code;
    public final int slot;
    public final ResultCallback callback;

    public UssdRunnable(ViewHolderController controller, String code, int slot, ResultCallback callback) {
        this.controller = controller;
        this.code = code;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The platform request is chosen on API 26 and later when the USSD service setting is off.
        // That path does not use slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppSettings.getInstance().isUseUSSDService()) {
            TelephonyManager telephonyManager = (TelephonyManager) ((Context) ((WeakReference) this.controller.target).get()).getSystemService(Context.TELEPHONY_SERVICE);
            // The no-argument Handler binds to the calling thread's Looper, so run must be called
            // on a thread that has one, and responses arrive there.
            Handler handler = new Handler();

            telephonyManager.sendUssdRequest(code, new UssdCallbackAdapter(callback), handler);
        }
        else {
            UssdService.dialUssd(code, (Context) ((WeakReference) controller.target).get(), slot, callback);
        }
    }
}
