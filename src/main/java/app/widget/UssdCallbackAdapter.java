package app.widget;

import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Hands the answer to a TelephonyManager USSD request to a ResultCallback, stamped with the time
 * it arrived. A failed request delivers nothing.
 */
public final class UssdCallbackAdapter extends TelephonyManager.UssdResponseCallback {
    public final ResultCallback callback;

    public UssdCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveUssdResponse(TelephonyManager telephonyManager, String request, CharSequence response) {
        if (this.callback != null) {
            this.callback.onResult(new Date(), response != null ? response.toString() : null);
        }
    }

    @Override
    public final void onReceiveUssdResponseFailed(TelephonyManager telephonyManager, String request, int failureCode) {
        new Exception("USSD request " + request + " failed with code " + failureCode).printStackTrace();
    }
}
