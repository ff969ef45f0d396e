/*
 * Turns each received broadcast into a call to the subclass's onUpdate, passing along the context,
 * the intent, an int reason extra and a string id extra.
 */
package com.eldebex.smsparser.api.extension;

import kotlin.jvm.internal.Intrinsics;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public abstract class ExtensionReceiver extends BroadcastReceiver implements IUpdateListener {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A null intent is dropped without calling onUpdate, and a missing reason extra reads as
        // 0.
        if (intent != null) {
            onUpdate(context, intent, intent.getIntExtra("com.eldebex.smsparser.extension.api.extra.reason", 0), intent.getStringExtra("com.eldebex.smsparser.extension.api.extra.id"));
        }
    }

    @Override
    public abstract void onUpdate(Context context, Intent intent, int reason, String id);
}
