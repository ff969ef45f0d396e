/*
 * Covers three settings paths: the parser history limit, the language of the help page, and
 * opening settings from the main drawer's menu. Each test starts a real activity and works through
 * its preferences or views. It then checks the saved setting, the histories the store keeps, the
 * URL the WebView loaded, or the next started activity.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.HelpActivity;
import com.eldebex.smsparser.parser.activity.SettingsActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.database.EntityStore;
import app.export.AppSettings;
import host.AppTest;

public class SettingsTest extends AppTest {
    @Test
    public void historyLimitChangesSettingsAndWhatTheStoreKeeps() {
        SettingsActivity activity = start(SettingsActivity.class, null);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference limit = fragment.findPreference(activity.getString(R.string.key_parser_history_size));
        // What the preference's dialog does when the user enters 2 and confirms.
        if (limit.callChangeListener("2")) {
            limit.setText("2");
        }
        // The limit is read back through AppSettings before any history exists, so the saves below
        // are expected to be trimmed to it.
        assertEquals(2, AppSettings.getInstance().getHistorySize());

        // The parser is saved first so it has an id for the histories to point to.
        Parser parser = new Parser();
        parser.setCaption("Bank");
        parser.setOrderNumber(1);
        EntityStore store = EntityStore.getInstance();
        store.save(parser);
        // Three histories get timestamps 1, 2 and 3 days after the epoch, because day times
        // 86,400,000 ms is one day per step.
        for (int day = 1; day <= 3; day++) {
            ParserHistory history = new ParserHistory();
            history.setIdParser(parser.getId());
            history.setMessage("message " + day);
            history.setType(1);
            history.setDate(new Date(day * 86_400_000L));
            store.saveHistory(history);
        }
        List<String> kept = new ArrayList<>();
        for (Object history : store.getParserHistoriesForParser(parser.getId())) {
            kept.add(((ParserHistory) history).getMessage());
        }
        // With a limit of 2, "message 1", the oldest, is dropped, and the two latest are kept.
        assertEquals(2, kept.size());
        assertTrue(kept.contains("message 2") && kept.contains("message 3"));
    }

    @Test
    public void helpShowsThePageOfTheSetLanguage() {
        // The language goes straight into the default preferences file, named after the package
        // plus "_preferences". commit writes it synchronously, so HelpActivity reads "ru" when it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_parser_language), "ru").commit();
        HelpActivity activity = start(HelpActivity.class, null);
        WebView webView = activity.findViewById(R.id.web_view_help);
        // The help page is loaded from the app's assets, and its file name is the language code.
        assertEquals("file:///android_asset/help/ru.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void drawerOpensSettings() {
        com.eldebex.smsparser.parser.activity.MainActivity main =
                start(com.eldebex.smsparser.parser.activity.MainActivity.class, null);
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item as if it were tapped; after idling, the
        // activity main asked to start must be SettingsActivity.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
