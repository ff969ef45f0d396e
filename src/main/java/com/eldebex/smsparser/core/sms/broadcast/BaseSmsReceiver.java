/*
 * Turns an incoming SMS broadcast into a single call to received. It reads the subscription id
 * from the intent extras and uses the platform helper to split the intent into its message parts.
 * The part bodies are joined in order into one text, and the sender is taken from the first part.
 * Subclasses receive the context, that id, the sender, the full body, the receive time in
 * milliseconds and the status of the last part.
 */
package com.eldebex.smsparser.core.sms.broadcast;

import kotlin.jvm.internal.Intrinsics;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;


import java.util.ArrayList;

public abstract class BaseSmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        final BaseBundle bundle = intent.getExtras();
        // Null when the intent has no extras; -1 when extras exist but hold no "subscription" int.
        final Integer subId = bundle != null ? bundle.getInt("subscription", -1) : null;
        // Taken before parsing, so the timestamp is when this receiver got the broadcast, not a
        // time stored in the message parts.
        final long currentTime = System.currentTimeMillis();

        final ArrayList<SmsMessage> messages = new ArrayList<>();
        Integer status = null;
        SmsMessage[] list = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        Intrinsics.checkNotNullExpressionValue(list, "getMessagesFromIntent(...)");
        for (SmsMessage smsMessage : list) {
            messages.add(smsMessage);
            // Overwritten on each pass, so only the last part's status reaches received.
            status = smsMessage.getStatus();
        }

        // The first part's address is used as the sender for the whole joined message.
        final String address = messages.get(0).getDisplayOriginatingAddress();
        final StringBuilder body = new StringBuilder();
        for (final SmsMessage smsMessage : messages) {
            // Parts are appended in array order with no separator; for example, parts "Balance 10"
            // and "0 USD" give "Balance 100 USD".
            body.append(smsMessage.getDisplayMessageBody());
        }

        Intrinsics.checkNotNull(address);
        final String toString = body.toString();
        Intrinsics.checkNotNullExpressionValue(toString, "toString(...)");
        received(context, subId, address, toString, currentTime, status);
    }

    public abstract void received(final Context context, final Integer startId, final String sender, final String body, final long timestamp, final Integer status);
}
