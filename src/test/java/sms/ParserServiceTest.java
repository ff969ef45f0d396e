/*
 * Exercises ParserExtensionService through its AIDL interface IParserService. bind creates the
 * service and wraps its binder in the generated proxy, so each call is marshalled through Parcels
 * as between processes. The tests ask whether a sender has parsers, parse a message into
 * histories, attach an SMS id to a history, and look histories up again. They compare the results
 * with EntityStore.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.eldebex.smsparser.api.parser.IParserService;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.service.ParserExtensionService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.database.EntityStore;
import host.AppTest;
import host.Parsers;

/** The SMS app binds ParserExtensionService and calls IParserService across processes. */
public class ParserServiceTest extends AppTest {
    /** The system creates the service and hands its binder to the client, which talks through the proxy. */
    private static IParserService bind() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ParserExtensionService.class.getName());
        // Robolectric builds and creates the service, and onBind is called on it directly, with no
        // ServiceConnection.
        IBinder binder = Robolectric.buildService(ParserExtensionService.class, intent).create().get().onBind(intent);
        return new IParserService.Stub.Proxy(binder);
    }

    @Test
    public void hasParsersAnswersForAKnownAndAnUnknownAddress() {
        Parsers.save("Bank", "Balance", "+100");
        IParserService service = bind();

        // Only +100 has a parser, so +999 answers false.
        assertTrue(service.hasParsers("+100"));
        assertFalse(service.hasParsers("+999"));
    }

    @Test
    public void parsesAnSmsLinksItAndFindsItsHistory() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        IParserService service = bind();

        // parseSms returns the ids of the histories it wrote, one here, and setHistorySmsId links
        // that history to SMS id 42.
        List<String> ids = service.parseSms(1700000000000L, "Balance 12.50", "+100");
        service.setHistorySmsId(ids.get(0), 42);
        // The lookup's body differs in case from the parsed text, and its time is 60,000 ms later,
        // yet the history linked to 42 is still found.
        Map<?, ?> found = service.findHistories("+100", "balance 12.50", 1700000060000L, 42);

        assertEquals(1, ids.size());
        ParserHistory stored = (ParserHistory) EntityStore.getInstance().getParserHistoryDao().queryForId(ids.get(0));
        // The stored entity now carries SMS id 42. The map's keys and values are the dto classes,
        // not the entity models.
        assertEquals(Long.valueOf(42), stored.getIdMessage());
        assertEquals(1, found.size());
        Map.Entry<?, ?> entry = found.entrySet().iterator().next();
        assertEquals(parser.getId(), ((com.eldebex.smsparser.dto.Parser) entry.getKey()).getId());
        com.eldebex.smsparser.dto.ParserHistory history = (com.eldebex.smsparser.dto.ParserHistory) entry.getValue();
        assertEquals(ids.get(0), history.getId());
        assertEquals("12.5", history.getGroupHistories().get(0).getValue());
    }

    @Test
    public void findHistoriesPairsEachParserOfTheSenderWithItsOwnHistory() {
        // Two parsers share sender +100, so one message yields two history ids.
        Parsers.save("Bank", "Balance", "+100");
        Parsers.save("Shop", "Balance", "+100");
        IParserService service = bind();
        for (String id : service.parseSms(1700000000000L, "Balance 12.50", "+100")) {
            service.setHistorySmsId(id, 42);
        }

        Map<?, ?> found = service.findHistories("+100", "Balance 12.50", 1700000000000L, 42);

        // findHistories gives one entry per parser, and each key's id matches the idParser of its
        // own history.
        assertEquals(2, found.size());
        for (Map.Entry<?, ?> entry : found.entrySet()) {
            assertEquals(((com.eldebex.smsparser.dto.Parser) entry.getKey()).getId(),
                    ((com.eldebex.smsparser.dto.ParserHistory) entry.getValue()).getIdParser());
        }
    }
}
