/*
 * Checks the statistic list screen: each row shows its caption followed by the current period's
 * total, a statistic can be copied, and deleting one needs confirmation. rowMenu finds a row by
 * its caption text, opens that row's menu and presses an item. stored reads the captions back from
 * the database in sorted order, so the checks do not depend on row order.
 */
package statistics;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;
import host.Statistics;

/** The statistic list duplicates a statistic and deletes one after the confirmation. */
public class StatisticListTest extends AppTest {
    private static void rowMenu(MainActivity list, String caption, int item) {
        // Goes two parents up from the caption text to reach the row that holds this row's
        // item_menu, so the menu belongs to the named statistic.
        View row = (View) find(list.getWindow().getDecorView(), caption).getParent().getParent();
        row.findViewById(R.id.item_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static List<String> stored() throws Exception {
        List<String> captions = new ArrayList<>();
        for (Object statistic : EntityStore.getInstance().getStatisticDao().queryForAll()) {
            captions.add(((Statistic) statistic).getCaption());
        }
        // Sorted so the comparison ignores storage order.
        captions.sort(null);
        return captions;
    }

    @Test
    public void eachRowShowsItsStatisticsTotalOfTheCurrentPeriod() {
        Parsers.save("Bank", "Balance", "+100");
        // A message sent now falls into the current month, so the row's total is that value.
        IncomingSms.deliver("+100", "Balance 87.75", System.currentTimeMillis());
        Statistics.save(Statistics.edit(R.id.action_statistic_monthly, 0, "Balance"), "Household");
        MainActivity list = Statistics.list();
        // The caption comes first and the total second, with the value's two decimals kept.
        assertEquals(List.of("Household", "87.75"), texts(shown(list).requireView()).subList(0, 2));
    }

    @Test
    public void duplicateThenDeleteTheOriginal() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        Statistics.save(Statistics.edit(R.id.action_statistic_weekly, 0, "Balance"), "Spent");
        MainActivity list = Statistics.list();

        rowMenu(list, "Spent", R.id.action_menu_delete);
        assertEquals(List.of("Spent", "Spent (copy)"), stored());
        // No messages exist, so each row's total is 0.00; the screen's title and the Add label
        // follow the rows.
        assertEquals(List.of("Spent", "0.00", "Spent (copy)", "0.00", "Statistics", "Add"), texts(list.getWindow().getDecorView()));

        rowMenu(list, "Spent", R.id.action_menu_remove);
        // Removal opens a confirmation dialog under the tag dialog; nothing is deleted until OK is
        // pressed.
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.getDialog().findViewById(R.id.button_ok).performClick();
        idle();
        // Only the copy is left, both in storage and on screen.
        assertEquals(List.of("Spent (copy)"), stored());
        assertEquals(List.of("Spent (copy)", "0.00", "Statistics", "Add"), texts(list.getWindow().getDecorView()));
    }
}
