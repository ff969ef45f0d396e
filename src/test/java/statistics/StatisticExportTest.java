/*
 * Checks CSV export of statistic rows. The first test answers the chart's export request with a
 * document URI whose content resolver writes into a byte buffer and whose cursor reports a display
 * name. It then checks the CSV header, the single row for the shown month and the confirmation
 * toast. The second test calls StatisticsCalculator.buildReport directly on a two-operand
 * statistic and checks that each row pairs a value with the variable that produced it.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BarChartActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.StatisticActivity;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.database.EntityStore;
import app.widget.StatisticsCalculator;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;
import host.Statistics;

/** The chart's Export writes the shown month's rows as CSV to the document the user picks. */
public class StatisticExportTest extends AppTest {
    @Test
    public void exportWritesTheRowsOfTheShownMonth() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 5", StatisticChartTest.day(0, 1, 9));
        // The previous month's message must not appear in an export of the current month.
        IncomingSms.deliver("+100", "Balance 100", StatisticChartTest.day(1, 1, 9));
        Statistics.save(Statistics.edit(R.id.action_statistic_monthly, 0, "Balance"), "Spent");
        MainActivity list = Statistics.list();
        list.findViewById(R.id.item_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_create_chart, 0);
        BarChartActivity chart = start(BarChartActivity.class, shadowOf(list).getNextStartedActivity());

        // The device's document picker: the user saves as Spent.csv.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ASpent.csv");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Anything the app writes to this URI through the content resolver is collected in the
        // buffer.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(document, written);
        // Answers the app's query for the document's display name, which the confirmation toast
        // shows.
        RoboCursor name = new RoboCursor();
        name.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME));
        name.setResults(new Object[][] {{"Spent.csv"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(document, name);
        shadowOf(chart).clickMenuItem(R.id.action_chart_export);
        // Export asks for a new document named after the statistic's caption with a .csv ending.
        Intent picker = shadowOf(chart).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("Spent.csv", picker.getStringExtra(Intent.EXTRA_TITLE));
        // Delivers the picked URI as the user's choice, which starts the write.
        shadowOf(chart).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        idle();

        String[] lines = written.toString(StandardCharsets.UTF_8).split("\n");
        // A header plus one row: the 100 message from last month is left out.
        assertEquals(2, lines.length);
        assertEquals("\"Period\",\"Period start\",\"Name\",\"Parser\",\"Value\",\"State\",\"Received\",\"SMS text\"", lines[0]);
        assertTrue(lines[1].startsWith("\"" + new SimpleDateFormat("MMMM yyyy").format(StatisticChartTest.day(0, 1, 9)) + "\""));
        // Value is written with two decimals and State as the plain double, 5.00 and 5.0.
        assertTrue(lines[1].contains("\"Balance\",\"Bank\",\"5.00\",\"5.0\""));
        assertTrue(lines[1].endsWith("\"Balance 5\""));
        assertEquals(chart.getString(R.string.import_done) + " Spent.csv", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachOperandsValueGoesWithItsOwnEntityOnly() throws Exception {
        Parsers.save("Bank", "Spent", "+100");
        Parsers.save("Car", "Litres", "+200");
        IncomingSms.deliver("+100", "Spent 24.75", StatisticChartTest.day(0, 1, 9));
        IncomingSms.deliver("+200", "Litres 40", StatisticChartTest.day(0, 1, 10));
        StatisticActivity editor = Statistics.edit(R.id.action_statistic_monthly, 0, "Spent");
        Statistics.add(editor, 0, "Litres");
        Statistics.save(editor, "Household");

        // Re-read by id to load the statistic's expression with both operands before building the
        // report.
        Statistic statistic = EntityStore.getInstance().getStatistic(((Statistic) EntityStore.getInstance().getStatisticDao().queryForAll().get(0)).getId());
        // Period argument 0 is passed as is; the first element of the result is the header row,
        // skipped below.
        ArrayList<?> report = new StatisticsCalculator(editor).buildReport(statistic, 0);
        List<String> rows = new ArrayList<>();
        for (Object row : report.subList(1, report.size())) {
            // Columns 2 and 4 are Name and Value, matching the order of the exported header.
            rows.add(((String[]) row)[2] + "=" + ((String[]) row)[4]);
        }
        // Sorted so the check does not depend on the order in which the report emits its rows.
        rows.sort(null);
        // A value paired with the wrong variable, for example Spent=40.00, would fail this check.
        assertEquals(List.of("Litres=40.00", "Spent=24.75"), rows);
    }
}
