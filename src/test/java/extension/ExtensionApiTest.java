/*
 * Exercises the extension interface as an outside app would: each test builds stored data with
 * Parsers.save and IncomingSms.deliver, gets an IExtensionService from bind(), and checks what the
 * calls return or change in EntityStore. The last two tests instead register a component in
 * Robolectric's package manager, a broadcast receiver or a plugin activity. They check that the
 * app finds it, either by the broadcast it sends or by the drawer entry it adds and starts.
 */
package extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;

import com.eldebex.smsparser.api.extension.IExtensionService;
import com.eldebex.smsparser.dto.ExternalParserData;
import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.service.ExtensionService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** The extension API as a client app and a plugin reach it. */
public class ExtensionApiTest extends AppTest {
    /**
     * Action a receiver must declare in its intent filter to be sent data-change broadcasts; the
     * broadcast test registers its receiver under it and picks the sent intent out by it.
     */
    private static final String DATA_UPDATED = "com.eldebex.smsparser.extension.api.action.DATA_UPDATED";

    /** The system creates the service and hands its binder to the client, which talks through the proxy. */
    private static IExtensionService bind() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ExtensionService.class.getName());
        // Creating the service and calling onBind directly takes the place of the system's
        // binding; naming the class makes the intent explicit.
        IBinder binder = Robolectric.buildService(ExtensionService.class, intent).create().get().onBind(intent);
        // Wrapping the binder in the generated proxy sends every call through transact, so
        // arguments and results are parcelled as for a remote client instead of reaching the
        // service object directly.
        return new IExtensionService.Stub.Proxy(binder);
    }

    @Test
    public void boundClientGetsTheParsersAndAGroupsCurrentValue() {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1_700_000_000_000L);
        IExtensionService service = bind();

        List<com.eldebex.smsparser.dto.Parser> parsers = service.getParsers();
        assertEquals(1, parsers.size());
        assertEquals("Bank", parsers.get(0).getCaption());
        // The group id comes from the saved entity; the body "Balance 12.50" gives the current
        // value 12.5, with the trailing zero dropped.
        String groupId = parser.getGroups().iterator().next().getId();
        assertEquals("12.5", service.parseGroup(groupId));
    }

    @Test
    public void findHistoryFindsAParsedSmsByTextAndTime() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1_700_000_000_000L);

        // The time given is 60,000 ms after the delivery time (1_700_000_060_000 minus
        // 1_700_000_000_000), so the lookup still matches an SMS whose time is a minute off.
        List<com.eldebex.smsparser.dto.ParserHistory> found = bind().findHistory("+100", "Balance 12.50", 1_700_000_060_000L);

        assertEquals(1, found.size());
        assertEquals("12.5", found.get(0).getGroupHistories().get(0).getValue());
    }

    @Test
    public void parseSmsParsesTheBodyOfTheNumbersMessage() {
        Parser parser = Parsers.save("Bank", "Balance", "+100");

        // Unlike IncomingSms.deliver, parseSms takes the body first and the number second; the
        // test expects true and a history entry saved for the parser.
        assertTrue(bind().parseSms("Balance 12.50", "+100", 1_700_000_000_000L));

        ParserHistory history = (ParserHistory) EntityStore.getInstance().getParserHistoriesForParser(parser.getId()).get(0);
        assertEquals("Balance 12.50", history.getMessage());
        assertEquals("12.5", history.getGroupHistories().iterator().next().getValue());
    }

    @Test
    public void exportedParserImportsAsTheSameParser() {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        IExtensionService service = bind();

        ExternalParserData data = service.exportParser(parser.getId());
        // Importing the export of a parser that is still stored replaces it instead of adding one:
        // the store still holds one parser, with its phone, group, variable and row intact.
        assertTrue(service.importParser(data));

        List<?> stored = EntityStore.getInstance().getAllParsers();
        assertEquals(1, stored.size());
        com.eldebex.smsparser.dto.Parser back = service.getParsers().get(0);
        assertEquals("Bank", back.getCaption());
        assertEquals("+100", back.getPhones().get(0).getValue());
        assertEquals("Balance", back.getGroups().get(0).getCaption());
        assertEquals(1, back.getVariables().size());
        assertEquals(1, back.getRows().size());

        // A plugin's parser imported again with JSON that does not parse leaves the stored one.
        ExternalParserData plugin = new ExternalParserData(parser.getId(), "plugin-1", 5L, "Bank", data.getJson());
        // The first import with valid JSON succeeds, so the plugin-tagged parser is stored before
        // the bad import is tried.
        assertTrue(service.importParser(plugin));
        plugin.setJson("{");
        assertFalse(service.importParser(plugin));
        assertEquals("Bank", service.getParsers().get(0).getCaption());
    }

    @Test
    public void savingAParserSendsDataUpdatedWithReason1ToEachReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName("com.example.client", "com.example.client.UpdateReceiver");
        // Registering the receiver with a DATA_UPDATED filter makes a package-manager query for
        // receivers of that action return it.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(DATA_UPDATED));

        Parser parser = Parsers.save("Bank", "Balance", "+100");
        // Runs the services the save started; the broadcasts are inspected only after they have
        // run.
        IncomingSms.runStartedServices();

        Intent sent = null;
        // Keeps the last DATA_UPDATED intent; other broadcasts in the list are ignored.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (DATA_UPDATED.equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        // The intent carries the receiver's component, so it was addressed to that receiver
        // explicitly.
        assertEquals(receiver, sent.getComponent());
        // getIntExtra defaults to 0 here, so a missing reason extra fails the check instead of
        // passing as 1.
        assertEquals(1, sent.getIntExtra("com.eldebex.smsparser.extension.api.extra.reason", 0));
        assertEquals(parser.getId(), sent.getStringExtra("com.eldebex.smsparser.extension.api.extra.id"));
    }

    @Test
    public void pluginActivityShowsInTheDrawerAndStarts() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName plugin = new ComponentName("com.example.plugin", "com.example.plugin.ReportActivity");
        // The activity gets title and description meta-data and the BIND_EXTENSION filter; the
        // drawer entry is looked up below by the extensionTitle value.
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(plugin);
        info.metaData = new Bundle();
        info.metaData.putString("extensionTitle", "Monthly report");
        info.metaData.putString("extensionDescription", "Totals by month");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(plugin,
                new IntentFilter("com.eldebex.smsparser.extension.api.action.BIND_EXTENSION"));

        MainActivity activity = start(MainActivity.class, null);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        MenuItem item = null;
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            // getTitle returns a CharSequence, hence contentEquals rather than equals.
            if ("Monthly report".contentEquals(drawer.getMenu().getItem(i).getTitle())) {
                item = drawer.getMenu().getItem(i);
            }
        }
        assertNotNull(item);
        // Triggers the item as a tap would; idle lets its handler start the plugin activity before
        // the started intent is read.
        drawer.getMenu().performIdentifierAction(item.getItemId(), 0);
        idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(plugin, started.getComponent());
    }
}
