/*
 * Checks a monthly statistic over a parser's Balance group from the list screen through to its bar
 * chart. SMS are delivered on fixed days of this month and the previous one, the statistic is
 * saved, and the list row's menu opens the chart. The test then reads the chart fragment's data
 * set, its day labels, the sum text and the month caption. Pressing the period selector's previous
 * button should switch everything to last month.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BarChartActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import chart.StatisticChartFragment;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;
import host.Statistics;

/** A monthly statistic made in StatisticActivity, shown from the list as a bar chart. */
public class StatisticChartTest extends AppTest {
    /**
     * Builds a time in the current or an earlier month by counting back whole months from now,
     * then setting the day and hour. Minutes and seconds stay at the current time, for example
     * day(0, 2, 9) is the 2nd of this month at 09 and the current minute. The export test reuses
     * this helper.
     */
    static long day(int monthsBack, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    @Test
    public void monthlyStatisticOverAGroupShowsOneBarPerDayOfItsMonthWithTheDaysSum() {
        Parsers.save("Bank", "Balance", "+100");
        // The first two messages fall on the same day and must add up into one bar; the 2nd gets
        // one message, and the previous month gets one large value that must stay out of this
        // month's chart.
        IncomingSms.deliver("+100", "Balance 5", day(0, 1, 9));
        IncomingSms.deliver("+100", "Balance 7", day(0, 1, 18));
        IncomingSms.deliver("+100", "Balance 3", day(0, 2, 9));
        IncomingSms.deliver("+100", "Balance 100", day(1, 1, 9));
        Statistics.save(Statistics.edit(R.id.action_statistic_monthly, 0, "Balance"), "Spent");

        MainActivity list = Statistics.list();
        // The first text in the list row is the statistic's caption.
        assertEquals("Spent", texts(shown(list).requireView()).get(0));
        // With a single statistic saved, the first item_menu view found belongs to its row.
        list.findViewById(R.id.item_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_create_chart, 0);
        BarChartActivity chart = start(BarChartActivity.class, shadowOf(list).getNextStartedActivity());

        StatisticChartFragment fragment = (StatisticChartFragment) shown(chart);
        // One data set per operand is expected, and its label joins the variable and parser
        // captions.
        List<BarDataSet> sets = fragment.chart.getData().getDataSets();
        assertEquals(1, sets.size());
        assertEquals("Balance (Bank)", sets.get(0).getLabel());
        List<String> bars = new ArrayList<>();
        for (BarEntry entry : sets.get(0).getEntries()) {
            bars.add(entry.getX() + "=" + entry.getY());
        }
        // Bars are indexed from 0 over days that have data: 5 + 7 = 12 on the 1st gives x 0, and 3
        // on the 2nd gives x 1.
        assertEquals(List.of("0.0=12.0", "1.0=3.0"), bars);
        SimpleDateFormat label = new SimpleDateFormat("dd.MM");
        // Each bar index has a dd.MM label, built here with the same pattern from the same days.
        assertEquals(List.of(label.format(day(0, 1, 9)), label.format(day(0, 2, 9))), fragment.state.labels);
        List<String> shown = texts(chart.getWindow().getDecorView());
        // The sum covers the shown month only: 12 + 3 = 15, shown with two decimals.
        assertTrue(shown.contains("Sum: 15.00"));
        assertTrue(shown.contains(new SimpleDateFormat("MMMM yyyy").format(day(0, 1, 9))));

        // The previous button moves the chart to last month, where only the 100 message falls.
        fragment.periodSelector.previousButton.performClick();
        idle();
        BarEntry before = fragment.chart.getData().getDataSets().get(0).getEntries().get(0);
        assertEquals("0.0=100.0", before.getX() + "=" + before.getY());
        shown = texts(chart.getWindow().getDecorView());
        assertTrue(shown.contains("Sum: 100.00"));
        assertTrue(shown.contains(new SimpleDateFormat("MMMM yyyy").format(day(1, 1, 9))));
    }
}
