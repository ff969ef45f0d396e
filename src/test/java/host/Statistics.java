package host;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.StatisticActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.shadows.ShadowPopupMenu;

import app.ui.adapters.TabPagerAdapter;
import fragments.ContentFragment;

/**
 * Statistics as a user makes them: the drawer's statistic list, its add menu and a type, then in
 * StatisticActivity an entry of the operand pages (0 groups, 1 variables), its detail dialog
 * saved as it opens, the caption and the done button.
 */
public final class Statistics {
    private Statistics() {
    }

    /** MainActivity showing the statistic list, reached through the drawer. */
    public static MainActivity list() {
        MainActivity main = AppTest.start(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_list_statistics, 0);
        AppTest.idle();
        return main;
    }

    /** The editor of a new statistic of the add menu's item typeItem, with one operand added. */
    public static StatisticActivity edit(int typeItem, int page, String entry) {
        MainActivity main = list();
        shadowOf(main).clickMenuItem(R.id.action_add);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(typeItem, 0);
        StatisticActivity editor = AppTest.start(StatisticActivity.class, shadowOf(main).getNextStartedActivity());
        add(editor, page, entry);
        return editor;
    }

    /** Adds the entry of an operand page to the editor's statistic. */
    public static void add(StatisticActivity editor, int page, String entry) {
        ContentFragment fragment = (ContentFragment) AppTest.shown(editor);
        fragment.menuView.arrowIcon.performClick();
        View pageView = ((TabPagerAdapter) fragment.menuView.pager.getAdapter()).viewList.get(page);
        ((View) AppTest.find(pageView, entry).getParent()).performClick();
        AppTest.idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.requireView().findViewById(com.eldebex.smsparser.cleversms.R.id.save_button).performClick();
        AppTest.idle();
    }

    /** Names the statistic, presses done, and runs the services the save starts. */
    public static void save(StatisticActivity editor, String caption) {
        ((EditText) editor.findViewById(R.id.name_input)).setText(caption);
        ((ContentFragment) AppTest.shown(editor)).menuView.centerButton.performClick();
        AppTest.idle();
        IncomingSms.runStartedServices();
    }
}
