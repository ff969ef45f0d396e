package backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BackupActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;

import app.backup.BackupTabsFragment;
import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** Jobs 32-35: BackupActivity's export, single-parser and restore tabs. */
public class BackupTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static BackupActivity openBackup() {
        MainActivity main = start(MainActivity.class, null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_backup, 0);
        idle();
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

    /** The system's document picker answers with the given file. */
    private static void pick(Activity activity, File file) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void fullBackupRestoredIntoAnEmptyDatabase() throws Exception {
        Parser bank = Parsers.save("Bank", "Balance", "+100");
        Parser mobile = Parsers.save("Mobile", "Credit", "+200");
        IncomingSms.deliver("+100", "Balance 12.50", 1_700_000_000_000L);
        IncomingSms.deliver("+200", "Credit 3", 1_700_000_100_000L);
        Task task = new Task();
        task.setType(1);
        task.setCaption("Ping");
        task.setExtension(new Extension());
        task.getExtension().setParameter(35, "Hello");
        EntityStore.getInstance().save(task);

        BackupActivity activity = openBackup();
        Fragment export = tab(activity, 0);
        System.out.println(texts(export.requireView()));
        ((TextView) export.requireView().findViewById(R.id.name_input)).setText("All");
        ((CheckBox) export.requireView().findViewById(R.id.check_parsers)).setChecked(true);
        ((CheckBox) export.requireView().findViewById(R.id.check_history)).setChecked(true);
        ((CheckBox) export.requireView().findViewById(R.id.check_profiles)).setChecked(true);
        export.requireView().findViewById(R.id.export_button).performClick();
        File file = folder.newFile("All.json");
        pick(activity, file);
        String before = stored();
        EntityStore store = EntityStore.getInstance();
        store.delete(store.getParser(bank.getId()));
        store.delete(store.getParser(mobile.getId()));
        store.delete(store.getTask(task.getId()));
        assertEquals("[][][]", stored());

        Fragment restore = tab(activity, 2);
        System.out.println(texts(restore.requireView()));
        restore.requireView().findViewById(R.id.permissionButton).performClick();
        pick(activity, file);
        System.out.println(texts(restore.requireView()));
        restore.requireView().findViewById(R.id.restoreButton).performClick();
        idle();
        assertEquals(before, stored());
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
        parsers.sort(null);
        histories.sort(null);
        tasks.sort(null);
        return parsers.toString() + histories + tasks;
    }
}
