/*
 * Keeps the app's background work in a foreground service and dispatches work by intent action. On
 * Android 8 and later, onCreate posts the foreground notification. onStartCommand matches the
 * action string and launches a matching action object as a coroutine in one shared scope. Incoming
 * SMS parsing is the exception: it runs directly inside onStartCommand. The scope runs on the main
 * dispatcher under one Job, and onDestroy cancels it, which cancels every coroutine still running
 * from earlier commands.
 */
package com.eldebex.smsparser.parser.service;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import androidx.core.app.ServiceCompat;
import android.content.pm.ServiceInfo;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CompletableJob;
import app.widget.ExtensionAdapter;
import app.widget.SmsParserEngine;
import app.database.EntityStore;
import app.settings.NotificationHelper;

public final class ForegroundService extends Service {
    /**
     * This is the default for the int extras read below, so a missing ENTITY_ID or REASON_TYPE
     * arrives as 0.
     */
    public static final int NO_FLAGS;
    /**
     * Shared by every launched action so that cancelling it in onDestroy stops them together.
     */
    public final CoroutineScope scope;

    static {
        NO_FLAGS = 0;
    }

    public ForegroundService() {
        // A plain Job is used as the parent, so the first failure in any child coroutine cancels
        // the job and, with it, the whole scope.
        CompletableJob mainContext = JobKt.Job(null);
        MainCoroutineDispatcher immediateMainDispatcher = Dispatchers.getMain();
        immediateMainDispatcher.getClass();
        this.scope = CoroutineScopeKt.CoroutineScope(immediateMainDispatcher.plus(mainContext));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        int v = Build.VERSION.SDK_INT;

        // Below API 26 no notification is built and startForeground is not called, so the service
        // runs as an ordinary started service there.
        if (v >= 26) {
            Intent launchNotifIntent = new Intent(this, MainActivity.class);

            // Tapping the notification opens MainActivity. Request code 10 together with
            // FLAG_UPDATE_CURRENT reuses and updates one PendingIntent, and FLAG_IMMUTABLE is
            // required on newer Android versions.
            PendingIntent pi = PendingIntent.getActivity(
                    this,
                    10,
                    launchNotifIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            ContextProvider factory = NotificationHelper.PROVIDER;
            Context context = AppContextHolder.context;
            // AppContextHolder.context must be set before this service starts; otherwise the
            // Kotlin helper throws and service creation fails.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            String title = getResources().getString(R.string.app_name);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            String description = getResources().getString(R.string.desc_foreground_notification);
            Intrinsics.checkNotNullExpressionValue(description, "getString(...)");
            // The helper is fetched from its provider with the application context. The
            // notification uses the app name as title and the foreground description text, and is
            // posted on the FOREGROUND channel id.
            Notification notification = ((NotificationHelper) factory.getInstance(context))
                    .buildNotification(title, description, "com.eldebex.smsparser.parser.FOREGROUND", false, pi);

            // From Android 14 a foreground service must declare its type, so that path goes
            // through ServiceCompat with the data-sync type. Both use notification id 1.
            if (v >= 34) { // UPSIDE_DOWN_CAKE
                ServiceCompat.startForeground(this, 1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, notification);
            }

        }
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        String str;
        CoroutineScope scope;
        // A null intent, as on a sticky restart, leaves the action null, so nothing is dispatched
        // and the service just stays running.
        if (intent != null) {
            str = intent.getAction();
        } else {
            str = null;
        }
        if (str != null) {
            // The switch branches on the action's hash, and each case then confirms with equals,
            // because two different strings can share a hash. An unknown action falls through to
            // default and does nothing.
            switch (str.hashCode()) {
                case 1835498186:
                    if (str.equals("com.eldebex.smsparser.cleversms.action.BOOT")) {
                        scope = this.scope;
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BootAction(this));
                        break;
                    }
                    break;
                case 1815006136:
                    if (str.equals("com.eldebex.smsparser.parser.action.RUN_SCHEDULE")) {
                        String obj = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.UUID");
                        // The entity id for schedules is read as an int and defaults to 0. Only
                        // the UUID string decides whether the action runs: null or empty skips it.
                        int n = intent.getIntExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", NO_FLAGS);
                        if (!(obj == null || obj.length() == 0)) {
                            CoroutineScope scheduleScope = this.scope;
                            BuildersKt.launch(scheduleScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RunScheduleAction(n, this, obj));
                            break;
                        }
                    }
                    break;
                case -976459604:
                    if (str.equals("com.eldebex.smsparser.parser.action.UPDATE_STATISTICS")) {
                        scope = this.scope;
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateStatisticsAction(this));
                        break;
                    }
                    break;
                case -677385268:
                    if (str.equals("com.eldebex.smsparser.cleversms.action.START_SCHEDULE")) {
                        String entityId = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
                        if (!(entityId == null || entityId.length() == 0)) {
                            CoroutineScope startScope = this.scope;
                            BuildersKt.launch(startScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartScheduleAction(this, entityId));
                            break;
                        }
                    }
                    break;
                case -1789231203:
                    // Unlike the other actions, parsing runs synchronously on the thread calling
                    // onStartCommand rather than in a coroutine.
                    if (str.equals("com.eldebex.smsparser.cleversms.action.ACTION_PARSE_INCOMING_SMS")) {
                        try {
                            // A missing date becomes 0, which the Date below turns into the epoch.
                            long longExtra = intent.getLongExtra("com.eldebex.smsparser.cleversms.extra.DATE", 0L);
                            String stringExtra2 = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.MESSAGE");
                            // A missing message or phone number makes checkNotNull throw. The
                            // catch below prints the error and the SMS is dropped.
                            Intrinsics.checkNotNull(stringExtra2);
                            String stringExtra3 = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.PHONE_NUMBER");
                            Intrinsics.checkNotNull(stringExtra3);
                            SmsParameters smsParameters = new SmsParameters(new Date(longExtra), stringExtra2, stringExtra3);
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(stringExtra3);
                            // Parsers are looked up by the sender's number, passed as a
                            // one-element list.
                            Iterator it = ((ArrayList<Parser>) EntityStore.getInstance().findParsersMatching(arrayList)).iterator();
                            while (it.hasNext()) {
                                Parser ps = (Parser) it.next();
                                SmsParserEngine engine = App.services.getParserEngine();
                                Intrinsics.checkNotNull(ps);
                                // A parser that extracts anything, meaning a non-empty result,
                                // triggers a data-updated broadcast with reason 3 and that
                                // parser's id. Parsers that match nothing send nothing.
                                if (!engine.parseMessage(smsParameters, ps).isEmpty()) {
                                    ExtensionAdapter.sendDataUpdated(3, getApplicationContext(), ps.getId());
                                }
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                case -1864546739:
                    if (str.equals("com.eldebex.smsparser.parser.action.UPDATE_WIDGET")) {
                        // There is no guard here: a missing id still launches the update with 0.
                        int m = intent.getIntExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", NO_FLAGS);
                        CoroutineScope widgetScope = this.scope;
                        BuildersKt.launch(widgetScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateWidgetAction(this, m));
                        break;
                    }
                    break;
                case -1756025050:
                    if (str.equals("com.eldebex.smsparser.parser.action.RUN_TASK")) {
                        String entityId = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
                        if (!(entityId == null || entityId.length() == 0)) {
                            CoroutineScope taskScope = this.scope;
                            BuildersKt.launch(taskScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RunTaskAction(this, entityId));
                            break;
                        }
                    }
                    break;
                case 1749852658:
                    if (str.equals("com.eldebex.smsparser.cleversms.action.NOTIFY_EXTENSIONS")) {
                        // Neither extra is checked, so a missing reason becomes 0 and a missing
                        // task id is passed on as null.
                        int originReason = intent.getIntExtra("com.eldebex.smsparser.cleversms.extra.REASON_TYPE", NO_FLAGS);
                        String taskId = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
                        CoroutineScope notifyScope = this.scope;
                        BuildersKt.launch(notifyScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NotifyExtensionsAction(originReason, this, taskId));
                        break;
                    }
                    break;
                case 380063313:
                    if (str.equals("com.eldebex.smsparser.cleversms.action.UPDATE_ROW_HISTORY")) {
                        String entityId = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
                        // Only the entity id is required. The date defaults to 0, and the entity
                        // type may be null.
                        long longExtra2 = intent.getLongExtra("com.eldebex.smsparser.cleversms.extra.DATE", 0L);
                        String entityType = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
                        if (!(entityId == null || entityId.length() == 0)) {
                            CoroutineScope historyScope = this.scope;
                            BuildersKt.launch(historyScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateRowHistoryAction(this, entityId, longExtra2, entityType));
                            break;
                        }
                    }
                    break;
                case -1966373978:
                    if (str.equals("com.eldebex.smsparser.parser.action.UPDATE_WIDGETS")) {
                        CoroutineScope widgetsScope = this.scope;
                        BuildersKt.launch(widgetsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateWidgetsAction(this));
                        break;
                    }
                    break;
                case 122914582:
                    if (str.equals("com.eldebex.smsparser.cleversms.action.RUN_PROFILES")) {
                        String entityId = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
                        if (!(entityId == null || entityId.length() == 0)) {
                            CoroutineScope profilesScope = this.scope;
                            BuildersKt.launch(profilesScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RunProfilesAction(this, entityId));
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. It redelivers a
        // null intent, which the null check above handles.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 26) {
            // Mirrors onCreate: only API 26 and later entered the foreground state, and true also
            // removes the notification.
            stopForeground(true);
        }
        // Cancelling the shared scope stops every action coroutine still running.
        CoroutineScopeKt.cancel(this.scope, null);
    }
}
