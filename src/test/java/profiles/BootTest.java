/*
 * Simulates a device restart and checks what the app rebuilds from a boot broadcast, and
 * separately what the foreground service shows once created. The boot test first arms three daily
 * profiles through the profile screens and switches one off. It then wipes every scheduled alarm,
 * the recorded broadcasts and the provider's recorded changes before sending BOOT_COMPLETED. After
 * the main looper idles and started services run, it expects exact alarms for the two active
 * profiles only, a statistics alarm, both notification channels, two broadcasts to the registered
 * extension receiver and one change recorded by SmsProviderService.
 */
package profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static profiles.ProfileScreens.alarmManager;
import static profiles.ProfileScreens.alarms;
import static profiles.ProfileScreens.daily;
import static profiles.ProfileScreens.exactAlarm;
import static profiles.ProfileScreens.farHour;
import static profiles.ProfileScreens.nextDaily;
import static profiles.ProfileScreens.rowMenu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.service.ForegroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

import host.AppTest;
import host.IncomingSms;
import smsprovider.SmsProviderService;

/** Boot initialisation, and the foreground service's notification. */
public class BootTest extends AppTest {
    @Test
    public void bootReArmsEveryActiveProfile() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName extension = new ComponentName("com.example.client", "com.example.client.UpdateReceiver");
        // Registers a receiver for the extension action, so that broadcasts the app sends with
        // this exact component can be picked out further down.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(extension);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(extension,
                new IntentFilter("com.eldebex.smsparser.extension.api.action.DATA_UPDATED"));
        clipboardTask("Copy", "12.50");
        // All three profiles share this hour and differ only in their minute.
        int hour = farHour();
        String morning = daily("Morning", hour, 0, "Copy");
        String evening = daily("Evening", hour, 30, "Copy");
        String off = daily("Off", hour, 45, "Copy");
        // Toggles the Off profile through its row menu in the list, so after boot it must have no
        // alarm.
        rowMenu(ProfileScreens.list(), "Off", R.id.action_menu_active);
        // Runs the services started so far, so that the wipe below starts from a settled state.
        IncomingSms.runStartedServices();

        // The device restarts: its alarms are gone, then BOOT_COMPLETED reaches the app.
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            alarmManager().cancel(alarm.operation);
        }
        // Clearing broadcasts and provider changes here means the checks below only see what the
        // boot itself produced.
        shadowOf(app).clearBroadcastIntents();
        SmsProviderService.changes.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Boot handling may start services, and their alarms and broadcasts only appear after they
        // run.
        IncomingSms.runStartedServices();

        assertEquals(nextDaily(hour, 0), exactAlarm(morning).getTriggerAtMs());
        assertEquals(nextDaily(hour, 30), exactAlarm(evening).getTriggerAtMs());
        assertTrue(alarms(off).isEmpty());
        // Scans every scheduled alarm and sets the flag if any saved intent carries the statistics
        // action.
        boolean statistics = false;
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            statistics |= "com.eldebex.smsparser.parser.action.UPDATE_STATISTICS".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(statistics);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("com.eldebex.smsparser.parser.FOREGROUND"));
        assertNotNull(notifications.getNotificationChannel("com.eldebex.smsparser.parser.TASK"));
        // Collects the reason extra of each broadcast aimed at the extension, in send order, with
        // 0 when the extra is absent. Exactly two are expected, 5 then 6.
        List<Integer> reasons = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (extension.equals(intent.getComponent())) {
                reasons.add(intent.getIntExtra("com.eldebex.smsparser.extension.api.extra.reason", 0));
            }
        }
        assertEquals(List.of(5, 6), reasons);
        assertEquals(List.of("6:null"), SmsProviderService.changes);
    }

    @Test
    public void foregroundServicePostsItsNotification() {
        // Only create() is called, so create() itself must post the foreground notification.
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("com.eldebex.smsparser.parser.FOREGROUND", notification.getChannelId());
        assertEquals("SMS Parser", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.desc_foreground_notification),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Passes a null intent, which is how a sticky service is restarted, and expects
        // START_STICKY back.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }
}
