/*
 * Starts ForegroundService with one of five action requests: notify extensions with a reason and
 * entity id, boot, run a task by id, update statistics, or update widgets. Each method builds a
 * new explicit intent from the shared context field. PROVIDER is built on LauncherFactory.CREATOR,
 * which creates a launcher and sets its context.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.eldebex.smsparser.parser.service.ForegroundService;

import androidx.core.content.ContextCompat;

import app.core.ContextProvider;

/**
 * Each method sends an explicit intent to ForegroundService. On API 26 and above it goes through
 * ContextCompat.startForegroundService, because background startService is restricted there. context must be
 * set before any call, or the parameter check fails.
 */
public final class ForegroundServiceLauncher {

    /**
     * LauncherFactory.invoke, called with a Context, returns a launcher with that context set.
     */
    public static final ContextProvider<ForegroundServiceLauncher> PROVIDER = new ContextProvider<>(LauncherFactory.CREATOR);
    public Context context;

    /**
     * Both values go in as extras under fixed keys; entityId is put even when null, so the key is
     * present with a null value.
     */
    public final void notifyExtensions(int reasonType, String entityId) {
        int flag = ForegroundService.NO_FLAGS;
        Intrinsics.checkNotNullParameter(this.context, "context");
        Intent intent = new Intent(this.context, ForegroundService.class);
                intent.setAction("com.eldebex.smsparser.cleversms.action.NOTIFY_EXTENSIONS");
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.REASON_TYPE", reasonType);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", entityId);

        // A service started through startForegroundService must call startForeground soon after it
        // starts on API 26 and above, or the system stops it.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(this.context, intent);
        } else {
            this.context.startService(intent);
        }
    }

    public final void sendBootIntent() {
        int flag = ForegroundService.NO_FLAGS;
        Intrinsics.checkNotNullParameter(this.context, "context");
        Intent intent = new Intent(this.context, ForegroundService.class);
                intent.setAction("com.eldebex.smsparser.cleversms.action.BOOT");

        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(this.context, intent);
        } else {
            this.context.startService(intent);
        }
    }

    public final void runTask(String id) {
        // id is checked before context, so a null id fails first even when context is also null.
        Intrinsics.checkNotNullParameter(id, "id");
        int flag = ForegroundService.NO_FLAGS;
        Intrinsics.checkNotNullParameter(this.context, "context");
        Intent intent = new Intent(this.context, ForegroundService.class);
                intent.setAction("com.eldebex.smsparser.parser.action.RUN_TASK");
                // The task id uses the same entity-id extra key as notifyExtensions.
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", id);

        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(this.context, intent);
        } else {
            this.context.startService(intent);
        }
    }

    public final void updateStatistics() {
        int flag = ForegroundService.NO_FLAGS;
        Intrinsics.checkNotNullParameter(this.context, "context");
        Intent intent = new Intent(this.context, ForegroundService.class);
               // No extras are attached; the action string alone identifies the request.
               intent.setAction("com.eldebex.smsparser.parser.action.UPDATE_STATISTICS");

        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(this.context, intent);
        } else {
            this.context.startService(intent);
        }
    }

    public final void updateWidgets() {
        int flag = ForegroundService.NO_FLAGS;
        Intrinsics.checkNotNullParameter(this.context, "context");
        Intent intent = new Intent(this.context, ForegroundService.class);
                // No extras are attached here either, so only the action distinguishes this
                // request from updateStatistics.
                intent.setAction("com.eldebex.smsparser.parser.action.UPDATE_WIDGETS");

        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(this.context, intent);
        } else {
            this.context.startService(intent);
        }
    }
}
