/*
 * Checks statistics made and changed in StatisticActivity. A last-N-days statistic is charted
 * straight from the editor and then saved, and the stored type, day parameter and operand link are
 * checked. An empty day count is rejected with no row stored. A yearly statistic edited from the
 * list keeps its single operand while its caption changes.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BarChartActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.StatisticActivity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;
import host.Statistics;

/** Statistics made in StatisticActivity (the last-N-days calculation editor, charted from the editor) and edited from the list. */
public class StatisticEditorTest extends AppTest {
    /**
     * One day is 86,400,000 ms; the long literal keeps the product in long arithmetic, since 25
     * days (2,160,000,000) would overflow an int.
     */
    private static long daysAgo(int days) {
        return System.currentTimeMillis() - days * 86400000L;
    }

    @Test
    public void lastDaysStatisticOverAVariableCountsThoseDaysAndIsSaved() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        // With a 7-day window, the messages from 3 days ago and from now count, while the one from
        // 10 days ago stays out.
        IncomingSms.deliver("+100", "Balance 4", daysAgo(3));
        IncomingSms.deliver("+100", "Balance 6", daysAgo(0));
        IncomingSms.deliver("+100", "Balance 50", daysAgo(10));
        StatisticActivity editor = Statistics.edit(R.id.action_statistic_cycle, 1, "Balance");
        ((EditText) editor.findViewById(R.id.parameter_input)).setText("7");
        ((EditText) editor.findViewById(R.id.name_input)).setText("Week");

        // While the statistic is unsaved, the save action's title is Chart, and pressing it opens
        // the chart instead of storing anything.
        assertEquals("Chart", shadowOf(editor).getOptionsMenu().findItem(R.id.actionSave).getTitle().toString());
        shadowOf(editor).clickMenuItem(R.id.actionSave);
        BarChartActivity chart = start(BarChartActivity.class, shadowOf(editor).getNextStartedActivity());
        // Only the two messages inside the window add up: 4 + 6 = 10.
        assertTrue(texts(chart.getWindow().getDecorView()).contains("Sum: 10.00"));

        // A second save, using the same editor, stores the statistic; the store must then hold
        // exactly one.
        Statistics.save(editor, "Week");
        List<Statistic> saved = EntityStore.getInstance().getStatisticDao().queryForAll();
        assertEquals(1, saved.size());
        // Re-read by id through getStatistic so that the extension and expression are loaded, not
        // only the DAO's row.
        Statistic statistic = EntityStore.getInstance().getStatistic(saved.get(0).getId());
        assertEquals("Week", statistic.getCaption());
        assertEquals(5, statistic.getType());
        // The day count is stored as the text of parameter 34, exactly as it was typed.
        assertEquals("7", statistic.getExtension().getParameter(34).getValue());
        ExpressionOperand operand = statistic.getExpression().getExpressionOperands().iterator().next();
        assertEquals(8, operand.getType());
        // The operand refers to the parser's first variable by that variable's id.
        assertEquals(parser.getVariables().iterator().next().getId(), operand.getIdEntity());
    }

    @Test
    public void anEmptyDayCountIsRefusedAndNothingIsSaved() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        StatisticActivity editor = Statistics.edit(R.id.action_statistic_cycle, 1, "Balance");
        Statistics.save(editor, "Week");
        // No day count was typed, so the parameter field must show the validate message as its
        // error.
        assertEquals(editor.getString(R.string.validate), ((EditText) editor.findViewById(R.id.parameter_input)).getError().toString());
        assertEquals(0, EntityStore.getInstance().getStatisticDao().queryForAll().size());
    }

    @Test
    public void editingAStatisticFromTheListKeepsItsOperand() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        // Yearly statistic saved with the caption Year; the edit flow below must reopen it with
        // the same data.
        Statistics.save(Statistics.edit(R.id.action_statistic_yearly, 0, "Balance"), "Year");
        MainActivity list = Statistics.list();
        list.findViewById(R.id.item_menu).performClick();
        // The row menu's edit item starts StatisticActivity for the stored statistic.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_menu_edit, 0);
        StatisticActivity editor = start(StatisticActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Year", ((EditText) editor.findViewById(R.id.name_input)).getText().toString());
        // The reopened editor shows the operand's kind, its variable and the period type, all
        // restored from storage.
        assertTrue(texts(editor.getWindow().getDecorView()).containsAll(List.of("Group value", "Balance", "Yearly statistic")));

        Statistics.save(editor, "Year 2");
        List<Statistic> saved = EntityStore.getInstance().getStatisticDao().queryForAll();
        assertEquals(1, saved.size());
        Statistic statistic = EntityStore.getInstance().getStatistic(saved.get(0).getId());
        assertEquals("Year 2", statistic.getCaption());
        assertEquals(4, statistic.getType());
        // Re-saving must update the stored statistic in place, with one row and one operand, not
        // add copies.
        assertEquals(1, statistic.getExpression().getExpressionOperands().size());
    }
}
