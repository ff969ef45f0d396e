/*
 * Drives the profile list's row menu through the ProfileScreens helpers, then checks both the
 * screen and the stored data. Each test builds a clipboard task named Copy and a daily profile
 * that runs it. It then opens the list and picks one menu item on the row that has the profile's
 * caption. Tests that deal with alarms run the started services before reading the store or
 * AlarmManager, so that work handed to services has finished. Alarms are checked with exactAlarm,
 * which requires exactly one exact, wake-up alarm for the profile id.
 */
package profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static profiles.ProfileScreens.alarms;
import static profiles.ProfileScreens.daily;
import static profiles.ProfileScreens.exactAlarm;
import static profiles.ProfileScreens.farHour;
import static profiles.ProfileScreens.list;
import static profiles.ProfileScreens.rowMenu;

import androidx.fragment.app.DialogFragment;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.entities.models.Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;

/** The profile list's row menu. */
public class ProfileListTest extends AppTest {
    /**
     * Reads the profile again from its DAO by id, so the assertions see what was written rather
     * than an object the test already holds.
     */
    private static Profile stored(String id) throws Exception {
        return (Profile) EntityStore.getInstance().getProfileDao().queryForId(id);
    }

    @Test
    public void editOpensTheProfileAndSavesItsChanges() throws Exception {
        // farHour puts the daily trigger twelve hours away, so the alarm cannot fall due while the
        // test runs.
        clipboardTask("Copy", "12.50");
        String id = daily("Morning", farHour(), 30, "Copy");

        MainActivity list = list();
        // Edit starts ProfileActivity by intent, so the test takes the list's next started
        // activity and launches it itself.
        rowMenu(list, "Morning", R.id.action_menu_edit);
        ProfileActivity activity = start(ProfileActivity.class, shadowOf(list).getNextStartedActivity());
        List<String> shown = texts(activity.getWindow().getDecorView());
        // The editor must open already filled in with the stored profile's caption and its "Every
        // day" schedule.
        assertTrue(shown.toString(), shown.contains("Morning") && shown.contains("Every day"));
        // A null task leaves the task page as it is, so only the caption changes.
        ProfileScreens.save(activity, "Early", null);

        // The rename keeps the id: the same profile now reads Early, no second profile appears,
        // and it still has exactly one alarm.
        assertEquals("Early", stored(id).getCaption());
        assertEquals(1, EntityStore.getInstance().getAllProfiles().size());
        exactAlarm(id);
    }

    @Test
    public void deactivatedProfileRunsNothingAndActivatedAgainIsArmed() throws Exception {
        clipboardTask("Copy", "12.50");
        String id = daily("Morning", farHour(), 30, "Copy");
        // The alarm is captured while the profile is active, so it can be fired after deactivation
        // like a trigger that was already scheduled.
        ScheduledAlarm armed = exactAlarm(id);

        MainActivity list = list();
        // This item flips the active flag, and the started services carry the change into the
        // store and the alarms.
        rowMenu(list, "Morning", R.id.action_menu_active);
        IncomingSms.runStartedServices();
        assertFalse(stored(id).isActive());
        // Firing the old alarm needs an idle and another round of started services before the
        // result can be read. A null clipboard shows that Copy did not run, and no alarm is left
        // for the id.
        shadowOf(ProfileScreens.alarmManager()).fireAlarm(armed);
        idle();
        IncomingSms.runStartedServices();
        assertNull(clipboard());
        assertTrue(alarms(id).isEmpty());

        // The same item again switches the profile back on and arms exactly one exact alarm.
        rowMenu(list, "Morning", R.id.action_menu_active);
        IncomingSms.runStartedServices();
        assertTrue(stored(id).isActive());
        exactAlarm(id);
    }

    @Test
    public void duplicateIsAnInactiveCopyWithoutAlarm() throws Exception {
        clipboardTask("Copy", "12.50");
        String id = daily("Morning", farHour(), 30, "Copy");

        MainActivity list = list();
        // The item with id action_menu_delete is the one that yields the copy here, as the
        // assertions below show.
        rowMenu(list, "Morning", R.id.action_menu_delete);
        IncomingSms.runStartedServices();

        assertTrue(texts(list.getWindow().getDecorView()).contains("Morning (copy)"));
        List<Object> profiles = EntityStore.getInstance().getAllProfiles();
        assertEquals(2, profiles.size());
        // The copy is picked by its caption, because the test does not rely on the order of
        // getAllProfiles.
        Profile copy = (Profile) ("Morning (copy)".equals(profiles.get(0).toString()) ? profiles.get(0) : profiles.get(1));
        // The copy starts inactive, keeps the original's single task operand and has no alarm,
        // while the original keeps its one exact alarm.
        assertFalse(copy.isActive());
        assertEquals(1, copy.getTaskExpression().getExpressionOperands().size());
        assertTrue(alarms(copy.getId()).isEmpty());
        exactAlarm(id);
    }

    @Test
    public void confirmedDeleteRemovesTheProfile() {
        clipboardTask("Copy", "12.50");
        daily("Morning", farHour(), 30, "Copy");

        MainActivity list = list();
        // Remove opens a confirmation dialog tagged "dialog"; the test clicks its OK button and
        // idles before checking.
        rowMenu(list, "Morning", R.id.action_menu_remove);
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.getDialog().findViewById(R.id.button_ok).performClick();
        idle();

        // Both the row and the stored profile are gone; this test reads no alarms, so it runs no
        // started services.
        assertFalse(texts(list.getWindow().getDecorView()).contains("Morning"));
        assertTrue(EntityStore.getInstance().getAllProfiles().isEmpty());
    }
}
