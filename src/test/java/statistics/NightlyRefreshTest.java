/*
 * Checks the statistics refresh alarm. It starts the app's services, looks for an exact RTC_WAKEUP
 * alarm whose PendingIntent carries the UPDATE_STATISTICS action, and checks that it is set for
 * the next local midnight. It then fires that alarm by hand and collects the DATA_UPDATED
 * broadcasts sent to a fake installed extension. Finally it checks that the alarm is set again for
 * the same midnight.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.AppTest;
import host.IncomingSms;

/** The statistics refresh alarm at local midnight, and what it does when it fires. */
public class NightlyRefreshTest extends AppTest {
    /**
     * Action that identifies the refresh alarm among all scheduled alarms.
     */
    private static final String UPDATE = "com.eldebex.smsparser.parser.action.UPDATE_STATISTICS";
    /**
     * Broadcast action that the fake extension's receiver registers for.
     */
    private static final String DATA_UPDATED = "com.eldebex.smsparser.extension.api.action.DATA_UPDATED";

    /**
     * Returns the first scheduled alarm whose saved intent has the UPDATE action, or null when
     * none is scheduled, so the caller's assertNotNull reports a missing alarm.
     */
    private static ShadowAlarmManager.ScheduledAlarm refreshAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (UPDATE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void startArmsTheAlarmForMidnightAndFiringItRefreshesAndRearms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the shadow AlarmManager accept exact alarms; without it the app could not schedule
        // the exact alarm asserted below.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // An installed extension that listens for DATA_UPDATED.
        ComponentName extension = new ComponentName("org.example.extension", "org.example.extension.Updates");
        // Registers a receiver component and its filter with the shadow package manager, so a
        // query for DATA_UPDATED receivers finds one extension to address.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(extension);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(extension, new IntentFilter(DATA_UPDATED));
        // Next local midnight: for a run at 14:30 on the 5th, adding a day gives the 6th at 14:30,
        // and zeroing the time fields gives the 6th at 00:00:00.000. A run at exactly midnight
        // still moves a full day ahead.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        IncomingSms.runStartedServices();
        ShadowAlarmManager.ScheduledAlarm armed = refreshAlarm(alarms);
        assertNotNull(armed);
        assertEquals(AlarmManager.RTC_WAKEUP, armed.type);
        assertEquals(midnight.getTimeInMillis(), armed.triggerAtTime);

        // Drops the broadcasts sent during the first start, so only those caused by the alarm
        // firing are counted.
        shadowOf(app).clearBroadcastIntents();
        // Cancels the first alarm before firing it, so any alarm found afterwards must have been
        // scheduled again by the firing.
        alarms.cancel(armed.operation);
        armed.operation.send();
        idle();
        // Runs the services that the alarm's handling started, the same way the services were run
        // at launch.
        IncomingSms.runStartedServices();

        List<Integer> reasons = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (DATA_UPDATED.equals(sent.getAction()) && extension.equals(sent.getComponent())) {
                // A missing extra reads as 0, which fails the expected list instead of passing
                // silently.
                reasons.add(sent.getIntExtra("com.eldebex.smsparser.extension.api.extra.reason", 0));
            }
        }
        // Exactly one broadcast must reach the extension, with reason 5; a second or missing
        // broadcast changes the list.
        assertEquals(List.of(5), reasons);
        assertEquals(midnight.getTimeInMillis(), refreshAlarm(alarms).triggerAtTime);
    }
}
