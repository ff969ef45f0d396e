/*
 * Forwards every broadcast, whatever its action, to the launcher's sendBootIntent, the same call
 * App.onCreate makes.
 */
package com.eldebex.smsparser.parser.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldebex.smsparser.parser.domain.App;

public class BootListener extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        App.services.getLauncher().sendBootIntent();
    }
}
