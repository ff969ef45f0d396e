/*
 * Drives the backup screens through their own buttons under Robolectric, then checks the store.
 * Tests create data with Parsers.save, IncomingSms.deliver or task(), and reach BackupActivity
 * through MainActivity's drawer in openBackup. They pick a ViewPager page with tab() and answer
 * the system picker with a TemporaryFolder file in pick(), which must follow a click that started
 * a document request. stored() turns the store into one sorted string, so a restore can be
 * compared with the state before the export.
 */
package backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BackupActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.backup.BackupTabsFragment;
import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/**
 * BackupActivity's tabs export everything or one parser to a document the system
 * picker gives, and restore a picked document. The backup folder list (and its delete) exists
 * only below Android Q; those tests run with the device's version set to P.
 */
public class BackupTest extends AppTest {
    /**
     * Read once when the class loads, before any test lowers the version, so restoreVersion can
     * put back the runtime's own value.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    /**
     * Gives each test fresh files that are removed after it; exports land in them through pick.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreVersion() {
        // SDK_INT is a static field that openBelowQ changes by reflection; this resets it after
        // every test, whether or not it was changed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    @Test
    public void fullBackupRestoredIntoAnEmptyDatabase() throws Exception {
        Parser bank = Parsers.save("Bank", "Balance", "+100");
        Parser mobile = Parsers.save("Mobile", "Credit", "+200");
        // Each message comes from the number its parser was saved with and holds that parser's
        // keyword, so each parser is expected to get one history.
        IncomingSms.deliver("+100", "Balance 12.50", 1_700_000_000_000L);
        IncomingSms.deliver("+200", "Credit 3", 1_700_000_100_000L);
        Task task = task("Ping");
        String before = stored();
        BackupActivity activity = openBackup();
        File file = folder.newFile("All.json");
        exportAll(activity, file);
        // The export must hold the task's caption, so the profiles section takes the tasks along.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("\"Caption\": \"Ping\""));

        EntityStore store = EntityStore.getInstance();
        store.delete(store.getParser(bank.getId()));
        store.delete(store.getParser(mobile.getId()));
        store.delete(store.getTask(task.getId()));
        // Three empty lists: deleting the parsers also removed their histories, so the restore
        // starts from an empty store.
        assertEquals("[][][]", stored());
        Fragment restore = openFile(activity, file);
        assertEquals(List.of("Parsers", "History", "Tasks and profiles", "Statistics", "Widgets", "Settings",
                "Parse the messages again", "Restore"), texts(restore.requireView()));
        restore.requireView().findViewById(R.id.restoreButton).performClick();
        idle();
        // Every Expose field of every parser, history and task matches the snapshot taken before
        // the export.
        assertEquals(before, stored());
    }

    @Test
    public void singleParserExportRestoresAsANewParserWithItsHistory() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        Parsers.save("Mobile", "Credit", "+200");
        IncomingSms.deliver("+200", "Credit 3", 1_700_000_100_000L);
        BackupActivity activity = openBackup();
        // Tab 1 exports a single parser; its list shows the parsers in the order Bank, Mobile.
        Fragment export = tab(activity, 1);
        assertEquals(List.of("History", "Parser to export", "Bank", "Mobile", "Export"), texts(export.requireView()));
        // The second row selects Mobile, the only parser with a history.
        list(export).getChildAt(1).performClick();
        ((CheckBox) export.requireView().findViewById(R.id.check_history)).setChecked(true);
        export.requireView().findViewById(R.id.export_button).performClick();
        // The export click has already opened the picker; pick answers it with this new file.
        File file = folder.newFile("Mobile.json");
        pick(activity, file);

        Fragment restore = openFile(activity, file);
        assertEquals(List.of("History only", "As a new parser", "Parse SMS again", "Restore"), texts(restore.requireView()));
        ((CheckBox) restore.requireView().findViewById(R.id.checkType2First)).setChecked(true);
        restore.requireView().findViewById(R.id.restoreButton).performClick();
        idle();
        List<String> parsers = new ArrayList<>();
        for (Object parser : EntityStore.getInstance().getAllParsers()) {
            parsers.add(((Parser) parser).getCaption() + " "
                    + EntityStore.getInstance().getParserHistoriesForParser(((Parser) parser).getId()).size());
        }
        parsers.sort(null);
        // The original Mobile keeps its one history and the restore adds a second Mobile with a
        // copy of it; Bank never got a message. The sort above keeps the check independent of the
        // store's order.
        assertEquals(List.of("Bank 0", "Mobile 1", "Mobile 1"), parsers);
    }

    @Test
    public void restoringOnlyTheParsersLeavesTheTasksAlone() throws Exception {
        Parser bank = Parsers.save("Bank", "Balance", "+100");
        Task task = task("Ping");
        BackupActivity activity = openBackup();
        File file = folder.newFile("All.json");
        exportAll(activity, file);
        EntityStore store = EntityStore.getInstance();
        store.delete(store.getParser(bank.getId()));
        // Renamed after the export, so a restore that touched the tasks would bring back Ping.
        task.setCaption("Pong");
        store.save(task);

        Fragment restore = openFile(activity, file);
        ((CheckBox) restore.requireView().findViewById(R.id.checkProfiles)).setChecked(false);
        restore.requireView().findViewById(R.id.restoreButton).performClick();
        idle();
        assertEquals("Bank", store.getParser(bank.getId()).getCaption());
        // Still one task, named Pong: the unchecked section was neither added nor overwritten,
        // while the deleted parser came back with its old id.
        assertEquals(1, store.getAllTasks().size());
        assertEquals("Pong", store.getTask(task.getId()).getCaption());
    }

    @Test
    public void restoringAStoredParserWithoutTheHistoryKeepsItsHistory() throws Exception {
        Parser bank = Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1_700_000_000_000L);
        BackupActivity activity = openBackup();
        File file = folder.newFile("All.json");
        exportAll(activity, file);

        Fragment restore = openFile(activity, file);
        ((CheckBox) restore.requireView().findViewById(R.id.checkParserHistory)).setChecked(false);
        restore.requireView().findViewById(R.id.restoreButton).performClick();
        idle();
        // One history, not zero and not two: the stored parser's history is neither dropped nor
        // duplicated.
        assertEquals(1, EntityStore.getInstance().getParserHistoriesForParser(bank.getId()).size());
    }

    @Test
    public void aPickedFileThatIsNoBackupLeavesTheScreenAsItIs() throws Exception {
        BackupActivity activity = openBackup();
        List<String> screen = List.of("Choose a backup file to restore.", "Open a file…", "Restore");
        File notes = folder.newFile("notes.txt");
        Files.write(notes.toPath(), "Balance 12.50".getBytes());
        assertEquals(screen, texts(openFile(activity, notes).requireView()));
        assertEquals("Error: The file could not be read.", ShadowToast.getTextOfLatestToast());

        File file = folder.newFile("messages.json");
        // Valid JSON, but a message export rather than a backup, so it is not loaded either and
        // shows no sections.
        Files.write(file.toPath(), "{\"messages\": [{\"address\": \"+100\", \"body\": \"Balance 1\"}]}".getBytes());
        Fragment restore = openFile(activity, file);
        assertEquals(screen, texts(restore.requireView()));
        // With no backup loaded, Restore only asks the user to choose something.
        restore.requireView().findViewById(R.id.restoreButton).performClick();
        idle();
        assertEquals("Choose what to restore.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowQTheBackupFolderListsNoFileMarkedAsMessages() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        BackupActivity activity = openBackup();
        // The backup folder on external storage that the restore tab lists below Q.
        File backups = new File(Environment.getExternalStorageDirectory(), "CleverSms/Backup");
        backups.mkdirs();
        // A message export in the same folder, which the list must leave out.
        Files.write(new File(backups, "messages.json").toPath(), "{\"messages\": []}".getBytes());
        exportAll(activity, new File(backups, "All.json"));

        Fragment restore = openBelowQ(activity);
        List<String> listed = texts(list(restore));
        assertEquals(1, listed.size());
        // The row starts with the caption given in exportAll, followed by a line break.
        assertTrue(listed.get(0).startsWith("All\n"));
    }

    @Test
    public void belowQDeletingABackupRemovesTheFile() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        BackupActivity activity = openBackup();
        File file = new File(Environment.getExternalStorageDirectory(), "CleverSms/Backup/All.json");
        file.getParentFile().mkdirs();
        exportAll(activity, file);

        Fragment restore = openBelowQ(activity);
        // Tapping the row selects the backup; the next button then asks for confirmation in a
        // dialog tagged dialog.
        list(restore).getChildAt(0).performClick();
        restore.requireView().findViewById(R.id.nextButton).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.requireView().findViewById(R.id.button_ok).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(List.of(), texts(list(restore)));
    }

    private static BackupActivity openBackup() {
        MainActivity main = start(MainActivity.class, null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Opens the backup screen the way a tap on the drawer entry does.
        nav.getMenu().performIdentifierAction(R.id.nav_backup, 0);
        idle();
        // MainActivity only requests the start; the test checks the intent and starts
        // BackupActivity with it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), next.getComponent().getClassName());
        return start(BackupActivity.class, next);
    }

    private static Fragment tab(BackupActivity activity, int position) {
        ViewPager pager = ((BackupTabsFragment) shown(activity)).pager;
        pager.setCurrentItem(position);
        idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static RecyclerView list(Fragment fragment) {
        // The rows are children of the RecyclerView held inside EmptyRecyclerView, not of the
        // wrapper.
        return ((EmptyRecyclerView) fragment.requireView().findViewById(R.id.recyclerView)).getRecyclreView();
    }

    /** The system's document picker answers with the given file. */
    private static void pick(Activity activity, File file) {
        // Takes the most recent request for a result, which must be the document request the
        // previous click started; with none, request is null and the next line fails.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Answers as the picker would: RESULT_OK with the file's Uri as data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private static void exportAll(BackupActivity activity, File file) {
        // Tab 0 exports everything; the caption All is what the below-Q list shows. Parsers,
        // history and profiles are checked, and the other boxes keep their defaults.
        Fragment export = tab(activity, 0);
        ((TextView) export.requireView().findViewById(R.id.name_input)).setText("All");
        ((CheckBox) export.requireView().findViewById(R.id.check_parsers)).setChecked(true);
        ((CheckBox) export.requireView().findViewById(R.id.check_history)).setChecked(true);
        ((CheckBox) export.requireView().findViewById(R.id.check_profiles)).setChecked(true);
        export.requireView().findViewById(R.id.export_button).performClick();
        pick(activity, file);
    }

    /** The restore tab as it opens from Android Q on: the user opens a file. */
    private static Fragment openFile(BackupActivity activity, File file) {
        Fragment restore = tab(activity, 2);
        // From Q on, this button opens the document picker that pick then answers.
        restore.requireView().findViewById(R.id.permissionButton).performClick();
        pick(activity, file);
        return restore;
    }

    /** The restore tab on a device below Q (its storage permission granted at the first start). */
    private static Fragment openBelowQ(BackupActivity activity) {
        // Lowered before the tab is shown, so the restore tab takes its below-Q form;
        // restoreVersion resets it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        return tab(activity, 2);
    }

    private static Task task(String caption) {
        Task task = new Task();
        task.setType(1);
        task.setCaption(caption);
        task.setExtension(new Extension());
        task.getExtension().setParameter(35, "Hello");
        // Saved at once, so the task has an id that the tests look up later.
        EntityStore.getInstance().save(task);
        return task;
    }

    /** The parsers, histories and tasks in the store, as a backup writes them. */
    private static String stored() throws Exception {
        EntityStore store = EntityStore.getInstance();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        List<String> parsers = new ArrayList<>();
        for (Object parser : store.getAllParsers()) {
            parsers.add(gson.toJson(parser));
        }
        List<String> histories = new ArrayList<>();
        for (Object history : store.getParserHistoryDao().queryForAll()) {
            histories.add(gson.toJson(history));
        }
        List<String> tasks = new ArrayList<>();
        for (Object task : store.getAllTasks()) {
            tasks.add(gson.toJson(task));
        }
        // Each list is sorted, so the order the store returns rows in does not matter; the three
        // lists are joined as [..][..][..], so an empty store gives [][][].
        parsers.sort(null);
        histories.sort(null);
        tasks.sort(null);
        return parsers.toString() + histories + tasks;
    }
}
