/*
 * Builds profiles with alarm conditions in ProfileActivity through the ProfileScreens helpers,
 * then checks the exact alarms the app schedules and what happens when one fires. Firing is done
 * by hand. The shadow alarm manager delivers the broadcast, the main looper idles, and then the
 * started services run. After that, a clipboard task should have copied its text and the next
 * alarm should be armed. One test makes the task depend on a greater-than condition over a value
 * parsed from an SMS. The last test builds one alarm of each kind and compares their sorted
 * trigger times with times worked out by the helpers below.
 */
package profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static profiles.ProfileScreens.alarm;
import static profiles.ProfileScreens.alarms;
import static profiles.ProfileScreens.daily;
import static profiles.ProfileScreens.done;
import static profiles.ProfileScreens.exactAlarm;
import static profiles.ProfileScreens.farHour;
import static profiles.ProfileScreens.nextDaily;

import android.widget.ToggleButton;

import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.entities.models.Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.database.EntityStore;
import app.ui.editor.EditorFragment;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** A profile made in ProfileActivity is scheduled, and its alarm runs its task. */
public class ProfileAlarmTest extends AppTest {
    @Test
    public void dailyProfileGetsAnExactAlarmForTheNextSuchTime() {
        clipboardTask("Copy", "12.50");
        int hour = farHour();

        String id = daily("Morning", hour, 30, "Copy");

        assertEquals(nextDaily(hour, 30), exactAlarm(id).getTriggerAtMs());
    }

    @Test
    public void firedAlarmRunsTheTaskAndArmsTheNextOne() {
        clipboardTask("Copy", "12.50");
        int hour = farHour();
        String id = daily("Morning", hour, 30, "Copy");
        ScheduledAlarm alarm = exactAlarm(id);
        // The clipboard is empty before firing, so any later value can only come from the task.
        assertNull(clipboard());

        // The device's part: the alarm's broadcast reaches ActionListener, then the services
        // the app starts run (RUN_SCHEDULE, then RUN_TASK).
        shadowOf(ProfileScreens.alarmManager()).fireAlarm(alarm);
        idle();
        IncomingSms.runStartedServices();

        assertEquals("12.50", clipboard());
        // Looked up again after firing: the profile must hold a fresh exact alarm, still at the
        // next hour:30.
        ScheduledAlarm next = exactAlarm(id);
        assertEquals(nextDaily(hour, 30), next.getTriggerAtMs());
    }

    @Test
    public void firedAlarmReadsTheLatestValuesOfTheGroupsItsConditionUses() {
        Parsers.save("Bank", "Balance", "+100");
        // "Balance 250" from the bank's number gives Balance the value 250, which is above the
        // threshold of 100 set below, so the task should run.
        IncomingSms.deliver("+100", "Balance 250", 1_700_000_000_000L);
        clipboardTask("Copy", "Spend less");
        ProfileActivity activity = ProfileScreens.add();
        // An every-day alarm is the only trigger here, and the condition decides whether the copy
        // happens when it fires.
        done(alarm(activity, "Every day", farHour(), 30));
        ProfileScreens.ifGreater(activity, "Balance", "100", "Copy");
        // The task is null here, unlike the other tests, because the task is attached through the
        // condition above.
        ProfileScreens.save(activity, "High balance", null);
        // Only one profile has been saved, so the first stored profile is this one.
        String id = ((Profile) EntityStore.getInstance().getAllProfiles().get(0)).getId();

        shadowOf(ProfileScreens.alarmManager()).fireAlarm(exactAlarm(id));
        idle();
        IncomingSms.runStartedServices();

        assertEquals("Spend less", clipboard());
    }

    @Test
    public void everyAlarmKindGetsItsNextTime() {
        clipboardTask("Copy", "12.50");
        int hour = farHour();
        // Tomorrow's date fills the once alarm's date picker, and is later turned into that
        // alarm's expected trigger at hour:00.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ProfileActivity activity = ProfileScreens.add();

        EditorFragment once = alarm(activity, "Once", hour, 0);
        once.datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        done(once);
        EditorFragment weekly = alarm(activity, "Days of the week", hour, 0);
        ((ToggleButton) findToggle(weekly.getView(), "Mon")).setChecked(true);
        done(weekly);
        EditorFragment monthly = alarm(activity, "Days of the month", hour, 0);
        ((ToggleButton) findToggle(monthly.getView(), "15")).setChecked(true);
        done(monthly);
        EditorFragment yearly = alarm(activity, "Every year", hour, 0);
        ((ToggleButton) findToggle(yearly.getView(), "1")).setChecked(true);
        ((ToggleButton) findToggle(yearly.getView(), "Jan")).setChecked(true);
        done(yearly);
        // Thirty minutes past the current minute, wrapped into 0–59; for example, at 10:45 it
        // gives 15.
        int minute = (Calendar.getInstance().get(Calendar.MINUTE) + 30) % 60;
        EditorFragment interval = alarm(activity, "Every few minutes", hour, minute);
        // An interval of 60, which the expected value below treats as one hour.
        interval.intervalInput.setText("60");
        done(interval);
        ProfileScreens.save(activity, "All kinds", "Copy");

        Profile profile = (Profile) EntityStore.getInstance().getAllProfiles().get(0);
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms(profile.getId())) {
            times.add(alarm.getTriggerAtMs());
        }
        // Turns tomorrow into the once alarm's exact expected time, at hour:00:00.000.
        tomorrow.set(Calendar.HOUR_OF_DAY, hour);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // The expected interval alarm falls at the chosen minute within the current hour, or an
        // hour later if that time is already past. At 10:45 with minute 15, 10:15 has passed, so
        // the expected time is 11:15.
        Calendar hourly = Calendar.getInstance();
        hourly.set(Calendar.MINUTE, minute);
        hourly.set(Calendar.SECOND, 0);
        hourly.set(Calendar.MILLISECOND, 0);
        if (!hourly.after(Calendar.getInstance())) {
            hourly.add(Calendar.HOUR_OF_DAY, 1);
        }
        List<Long> expected = new ArrayList<>(List.of(tomorrow.getTimeInMillis(), next(hour, Calendar.DAY_OF_WEEK, Calendar.MONDAY),
                next(hour, Calendar.DAY_OF_MONTH, 15), nextNewYear(hour), hourly.getTimeInMillis()));
        // Both lists are sorted, so the comparison ignores the order in which alarms are returned
        // or kinds were added.
        Collections.sort(expected);
        Collections.sort(times);
        assertEquals(expected, times);
    }

    /** The next day at hour:00 whose field has this value. */
    private static long next(int hour, int field, int value) {
        // Starts from nextDaily(hour, 0) and steps forward one day at a time until the field
        // matches. For example, DAY_OF_MONTH 15 asked on the 20th walks into next month's 15th.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(nextDaily(hour, 0));
        while (day.get(field) != value) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day.getTimeInMillis();
    }

    /**
     * Finds the next 1st of a month at hour:00 through next, then steps a whole month at a time
     * until January, which gives the next New Year's Day at that hour. Adding months from day 1
     * keeps the day at 1.
     */
    private static long nextNewYear(int hour) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(next(hour, Calendar.DAY_OF_MONTH, 1));
        while (day.get(Calendar.MONTH) != Calendar.JANUARY) {
            day.add(Calendar.MONTH, 1);
        }
        return day.getTimeInMillis();
    }

    /**
     * Depth-first search of the view tree for the first ToggleButton whose off-state text equals
     * text; it returns null when none matches. Matching on textOff works on toggles that are not
     * yet checked.
     */
    private static android.view.View findToggle(android.view.View view, String text) {
        if (view instanceof ToggleButton && text.contentEquals(((ToggleButton) view).getTextOff())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findToggle(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
