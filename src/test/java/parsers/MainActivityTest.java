/*
 * Checks MainActivity's first start and one drawer entry. The first instance requests permissions,
 * and a second instance built afterwards requests none yet still shows a fragment. A fresh install
 * shows a dialog fragment tagged "dialog" and titled Welcome. The drawer's tasks entry swaps in
 * TaskListFragment, and the test checks the visible texts of the whole window.
 */
package parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.list.TaskListFragment;
import host.AppTest;

public class MainActivityTest extends AppTest {
    @Test
    public void firstRunAsksForPermissionsOnceAndNotAgain() {
        MainActivity first = start(MainActivity.class, null);
        assertNotNull(shadowOf(first).getLastRequestedPermission());

        // Built straight through Robolectric and idled by hand. A null last request here shows
        // that the ask made by the first instance is not repeated.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertNull(shadowOf(second).getLastRequestedPermission());
        assertNotNull(shown(second));
    }

    @Test
    public void freshInstallShowsTheInstallPrompt() {
        MainActivity activity = start(MainActivity.class, null);
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // requireDialog throws if the fragment has no dialog, so this line also fails when the
        // prompt is not shown as a dialog.
        assertEquals("Welcome", ((TextView) prompt.requireDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void drawerTasksEntryShowsTheTaskList() {
        MainActivity activity = start(MainActivity.class, null);
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.nav_list_tasks, 0);
        idle();

        assertEquals(TaskListFragment.class, shown(activity).getClass());
        // The comparison is exact and order-sensitive. Any change to the wording, the number of
        // texts or their order in the window fails it.
        assertEquals(List.of("No tasks yet. Tap Add to create one.", "Tasks", "Add"), texts(activity.getWindow().getDecorView()));
    }
}
