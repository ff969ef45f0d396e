package profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ProfileActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.EntityStore;
import app.list.ProfileListFragment;
import app.ui.editor.EditorFragment;
import app.ui.editor.ExpressionEditorFragment;
import editor.dialogs.TextInputFragment;
import fragments.ContentFragment;
import host.AppTest;
import host.IncomingSms;

/** What a user does on the profile screens, and what the tests read back. */
final class ProfileScreens {
    private ProfileScreens() {
    }

    /** The drawer's Profiles page. */
    static MainActivity list() {
        return AppTest.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.eldebex.smsparser.cleversms.extra.POSITION", 4));
    }

    /** The list's Add: the profile editor it opens. */
    static ProfileActivity add() {
        MainActivity list = list();
        shadowOf(list).clickMenuItem(R.id.action_add);
        return AppTest.start(ProfileActivity.class, shadowOf(list).getNextStartedActivity());
    }

    static ExpressionEditorFragment editor(ProfileActivity activity) {
        return (ExpressionEditorFragment) AppTest.shown(activity);
    }

    /** Picks an alarm kind on the schedule page and sets its time; returns its editor. */
    static EditorFragment alarm(ProfileActivity activity, String kind, int hour, int minute) {
        AppTest.menuItem(editor(activity), kind);
        EditorFragment alarm = (EditorFragment) AppTest.shown(activity);
        alarm.timePicker.setHour(hour);
        alarm.timePicker.setMinute(minute);
        return alarm;
    }

    /** The editor's done button. */
    static void done(ContentFragment screen) {
        screen.menuView.centerButton.performClick();
        AppTest.idle();
    }

    /** Caption, then the task on the task page, then save; the system runs the services started. */
    static void save(ProfileActivity activity, String caption, String task) {
        ExpressionEditorFragment editor = editor(activity);
        editor.captionInput.setText(caption);
        if (task != null) {
            editor.viewPager.setCurrentItem(1);
            AppTest.idle();
            AppTest.menuItem(editor, task);
        }
        done(editor);
        assertTrue(activity.isFinishing());
        IncomingSms.runStartedServices();
    }

    /** On the task page: IF group > number, the task, END IF. */
    static void ifGreater(ProfileActivity activity, String group, String number, String task) {
        ExpressionEditorFragment editor = editor(activity);
        editor.viewPager.setCurrentItem(1);
        AppTest.idle();
        AppTest.menuItem(editor, "IF");
        ContentFragment condition = (ContentFragment) AppTest.shown(activity);
        AppTest.menuItem(condition, group);
        AppTest.menuItem(condition, ">");
        AppTest.menuItem(condition, "Number");
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((TextInputFragment) dialog).inputView.setText(number);
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        AppTest.idle();
        done(condition);
        AppTest.menuItem(editor(activity), task);
        AppTest.menuItem(editor(activity), "END IF");
    }

    /** A profile run every day at this time with one task, made in the editor. */
    static String daily(String caption, int hour, int minute, String task) {
        ProfileActivity activity = add();
        done(alarm(activity, "Every day", hour, minute));
        save(activity, caption, task);
        for (Object profile : EntityStore.getInstance().getAllProfiles()) {
            if (caption.equals(profile.toString())) {
                return ((com.eldebex.smsparser.parser.entities.models.Profile) profile).getId();
            }
        }
        throw new AssertionError("no profile " + caption);
    }

    /** Opens the menu of the list row with this caption and picks the item. */
    static void rowMenu(MainActivity list, String caption, int item) {
        RecyclerView recycler = ((ProfileListFragment) AppTest.shown(list)).recyclerView.getRecyclreView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (caption.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                row.findViewById(R.id.item_menu).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
                AppTest.idle();
                return;
            }
        }
        throw new AssertionError("no row " + caption);
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** The profile alarms set for this profile id. */
    static List<ScheduledAlarm> alarms(String profileId) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.eldebex.smsparser.parser.action.ALARM".equals(intent.getAction())
                    && profileId.equals(intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.UUID"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** The one alarm of this profile: exact, waking the device. */
    static ScheduledAlarm exactAlarm(String profileId) {
        List<ScheduledAlarm> found = alarms(profileId);
        assertEquals(1, found.size());
        ScheduledAlarm alarm = found.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals(0, alarm.getWindowLengthMs());
        return alarm;
    }

    /** Twelve hours from now, so that the next trigger is never at a boundary while a test runs. */
    static int farHour() {
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
    }

    /** The next time of day at hour:minute after now. */
    static long nextDaily(int hour, int minute) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }
}
