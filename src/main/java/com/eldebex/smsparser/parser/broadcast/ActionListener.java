/*
 * Receives broadcasts and dispatches on the intent's action string, ignoring any action it does
 * not recognise. A widget action runs a task through the launcher held in App.services. An alarm
 * action is rebuilt as a RUN_SCHEDULE intent for ForegroundService, started from the launcher's
 * context. A statistics action asks the same launcher to refresh statistics. A broadcast with no
 * action throws on the first equals call.
 */
package com.eldebex.smsparser.parser.broadcast;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

import app.widget.ForegroundServiceLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.service.ForegroundService;


public class ActionListener extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Widget tap gives a 100 ms vibration as feedback, then runs the task whose id is in the
        // extras.
        if (intent.getAction().equals("com.eldebex.smsparser.parser.action.WIDGET")) {
            // If the intent carries no extras bundle, getExtras() returns null and this line
            // throws; a missing id key only yields a null id.
            String idProfile = intent.getExtras().getString("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            App.services.getLauncher().runTask(idProfile);
        } else if (intent.getAction().equals("com.eldebex.smsparser.parser.action.ALARM")) {
            // The profile id comes from the UUID key and an int from the ENTITY_ID key, which
            // defaults to 0. Both are copied unchanged onto the service intent below.
            String idProfile = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.UUID");
            int flags = intent.getIntExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", 0);
            ForegroundServiceLauncher launcher = App.services.getLauncher();
            // Throws when the UUID extra is absent, so no service intent is built for an alarm
            // without a profile id.
            Intrinsics.checkNotNullParameter(idProfile, "idProfile");
            int flags2 = ForegroundService.NO_FLAGS;
            Context context2 = launcher.context;
            Intrinsics.checkNotNullParameter(context2, "context");
            Intent act = new Intent(context2, ForegroundService.class);
            act.setAction("com.eldebex.smsparser.parser.action.RUN_SCHEDULE");
            act.putExtra("com.eldebex.smsparser.cleversms.extra.UUID", idProfile);
            act.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", flags);
            // From API 26, a background start must go through startForegroundService. The started
            // service then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context2, act);
            } else {
                context2.startService(act);
            }
        } else if (intent.getAction().equals("com.eldebex.smsparser.parser.action.UPDATE_STATISTICS")) {
            App.services.getLauncher().updateStatistics();
        }
    }
}
