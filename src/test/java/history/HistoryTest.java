/*
 * Drives the history screen through the UI: a parser is saved, SMSs are delivered at fixed times
 * of one day, and openHistory reaches the screen from the parser list row's popup menu before the
 * tests read the shown texts. The export tests answer the document picker the screen starts,
 * serving the chosen Uri from the Documents provider defined here, which writes into a per-test
 * temporary folder. Each then compares the written CSV and the toast.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.HistoryActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Period;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.database.EntityStore;
import app.list.ParserListFragment;
import app.parser.fragment.ParserPagerFragment;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** A parser's history screen, opened from the parser list, and its CSV exports. */
@Config(qualifiers = "h1200dp")
public class HistoryTest extends AppTest {
    /**
     * A new empty folder for each test, deleted after it; answerPicker hands it to Documents as
     * the place exported files land.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, seconds and milliseconds included, so at(22, 13) is
        // exactly 22:13:00.000 in the default time zone and shows on screen as 10:13 PM.
        calendar.clear();
        calendar.set(2023, Calendar.NOVEMBER, 14, hour, minute);
        return calendar.getTimeInMillis();
    }

    /** The user opens the parser list and picks "History" in the row's menu. */
    private static HistoryActivity openHistory() {
        MainActivity main = start(MainActivity.class, null);
        // The parser list is the fragment MainActivity shows; child 0 is the only parser's row,
        // whose item_menu button opens the popup that choose() answers.
        View row = ((ParserListFragment) shown(main)).recyclerView.getRecyclreView().getChildAt(0);
        row.findViewById(R.id.item_menu).performClick();
        choose(R.id.action_parser_history);
        // HistoryActivity is started with the intent MainActivity tried to start, so it gets the
        // same extras.
        return start(HistoryActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static void choose(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener with the item found by id, the same call a tap on it
        // makes; idle then lets the work it starts finish.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    @Test
    public void parserListOpensTheHistoryWithBothEntriesNewestFirstAndTheVariables() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", at(22, 13));
        IncomingSms.deliver("+100", "Balance 7", at(22, 15));

        ParserPagerFragment pager = (ParserPagerFragment) shown(openHistory());

        // Newest first, 10:15 before 10:13; "Balance 7" shows as 7.0 twice and as 7.00 under its
        // own timestamp, "Balance 12.50" as 12.5 and 12.50.
        assertEquals(List.of(
                "Received", "11/14/23 10:15 PM", "From:", "+100", "Balance 7", "Balance", "7.0", "Balance", "7.0",
                "Balance", "11/14/23 10:15 PM", "7.00",
                "Received", "11/14/23 10:13 PM", "From:", "+100", "Balance 12.50", "Balance", "12.5", "Balance", "12.5",
                "Balance", "11/14/23 10:13 PM", "12.50"), texts(pager.variablesList));
        // The groups page shows the current value, from the newest message: 7.0.
        assertEquals(List.of("Balance", "7.0"), texts(pager.groupsList));
    }

    /** The variable's "Reset value" closes the open period and stores the value anew (recalculateVariable). */
    @Test
    public void resetOfACumulativeVariableStoresItsDefaultAnew() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        parser.getVariables().iterator().next().setCumulative(true);
        // The flag is set on the loaded entity and saved before the SMS arrives, so the delivery
        // sees a cumulative variable.
        EntityStore.getInstance().save(parser);
        IncomingSms.deliver("+100", "Balance 12.50", at(22, 13));
        ParserPagerFragment pager = (ParserPagerFragment) shown(openHistory());

        pager.groupsList.findViewById(R.id.item_menu).performClick();
        choose(R.id.action_variable_reset);

        assertEquals(List.of("Balance", "0"), texts(pager.groupsList));
        // One period was opened by the delivered SMS and the reset adds a second, giving 2.
        assertEquals(2, EntityStore.getInstance().getPeriodDao().countOf());
    }

    @Test
    public void exportWritesTheHistoryAsCsvToTheChosenDocument() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", at(22, 13));
        IncomingSms.deliver("+100", "Balance 7", at(22, 15));
        HistoryActivity history = openHistory();

        history.findViewById(R.id.action_export).performClick();
        // The export button opens a popup; choosing the history export starts the picker that
        // answerPicker answers.
        choose(R.id.action_export_history);
        File file = answerPicker(history);

        // Header first, then two lines per message, newest first, every field quoted; values
        // appear as 7.0 and 12.5, not as the two-decimal row text.
        assertEquals("\"Date\",\"Message\",\"Type\",\"Caption\",\"Value\"\n"
                + "\"11/14/23 10:15 PM\",\"Balance 7\",\"SMS\",\"Balance\",\"7.0\"\n"
                + "\"11/14/23 10:15 PM\",\"Balance 7\",\"SMS\",\"Balance\",\"7.0\"\n"
                + "\"11/14/23 10:13 PM\",\"Balance 12.50\",\"SMS\",\"Balance\",\"12.5\"\n"
                + "\"11/14/23 10:13 PM\",\"Balance 12.50\",\"SMS\",\"Balance\",\"12.5\"\n", Files.readString(file.toPath()));
        // The name is the caption Bank plus _history.csv; answerPicker used it as the document
        // name.
        assertEquals("Exported: Bank_history.csv", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void variablesPageShowsThePeriodsOfACumulativeVariableAndExportsThem() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        parser.getVariables().iterator().next().setCumulative(true);
        EntityStore.getInstance().save(parser);
        IncomingSms.deliver("+100", "Balance 12.50", at(22, 13));
        IncomingSms.deliver("+100", "Balance 7", at(22, 15));
        HistoryActivity history = openHistory();
        ParserPagerFragment pager = (ParserPagerFragment) shown(history);
        ExpandableListView variables = pager.groupsList.findViewById(R.id.listView);
        variables.performItemClick(variables.getChildAt(0), 0, 0);
        idle();
        // Only one period exists, so element 0 is it; its start date is read back to build the
        // expected text with the activity's locale formats.
        Date start = ((Period) EntityStore.getInstance().getPeriodDao().queryForAll().get(0)).getStartDate();

        // Cumulative: 12.5 plus 7 gives 19.5, shown as the variable's value and again for its one
        // period.
        assertEquals(List.of("Balance", "19.5", DateFormat.getDateFormat(history).format(start) + " "
                + DateFormat.getTimeFormat(history).format(start), "19.5"), texts(pager.groupsList));

        history.findViewById(R.id.action_export).performClick();
        choose(R.id.action_export_variables);
        File file = answerPicker(history);

        // The period column is the start date followed by " - " with no end date after it.
        assertEquals("\"Period\",\"Value\"\n\"" + DateFormat.getDateFormat(history).format(start) + " - \",\"19.5\"\n",
                Files.readString(file.toPath()));
        assertEquals("Exported: Bank_variables.csv", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The system's part: the document picker creates the document under the proposed name in a
     * documents provider and returns its content Uri.
     */
    private File answerPicker(Activity activity) {
        // Set before the provider is created, since openFile reads this static field; the
        // authority "documents" matches the Uri built below.
        Documents.folder = folder.getRoot();
        Robolectric.setupContentProvider(Documents.class, "documents");
        // The screen's create-document request; EXTRA_TITLE holds the proposed name, which becomes
        // both the Uri's last segment and the file name.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        String name = pick.intent.getStringExtra(Intent.EXTRA_TITLE);
        Uri document = Uri.parse("content://documents/document/" + name);
        // Delivers RESULT_OK with the document Uri as the picker would; idle lets the app write
        // the CSV and show its toast before the file is read.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        idle();
        return new File(folder.getRoot(), name);
    }

    /** A documents provider of another app: each document is a file named as the Uri's last segment. */
    public static class Documents extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; answerPicker sets it for each
         * test.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the requested mode into flags, so a "w" request creates or truncates
            // the file in the folder.
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the display name, whatever projection is asked for, so a name
            // lookup on the Uri yields the file name.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/csv";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The picker flow here uses openFile, query and getType; inserts, deletes and updates
            // change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
