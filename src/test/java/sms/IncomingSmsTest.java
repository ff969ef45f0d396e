package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.RowHistory;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import org.junit.Test;

import java.util.List;

import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** ForegroundService parses an incoming SMS with the parsers of its sender. */
public class IncomingSmsTest extends AppTest {
    @Test
    public void smsFromTheSenderWritesItsValues() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100", "+101");

        IncomingSms.deliver("+101", "Your Balance 12.50 EUR", 1700000000000L);

        List<ParserHistory> histories = EntityStore.getInstance().getParserHistoriesForParser(parser.getId());
        assertEquals(1, histories.size());
        ParserHistory history = histories.get(0);
        assertEquals("Your Balance 12.50 EUR", history.getMessage());
        GroupHistory group = history.getGroupHistories().iterator().next();
        assertEquals(parser.getGroups().iterator().next().getId(), group.getIdGroup());
        assertEquals("12.5", group.getValue());
        VariableHistory variable = history.getVariableHistories().iterator().next();
        assertEquals("12.5", variable.getValue());
        RowHistory row = history.getRowHistories().iterator().next();
        assertEquals(parser.getRows().iterator().next().getId(), row.getIdRow());
        assertEquals("12.50", row.getValue());
    }

    @Test
    public void smsFromAnotherSenderWritesNothing() throws Exception {
        Parsers.save("Bank", "Balance", "+100");

        IncomingSms.deliver("+999", "Your Balance 12.50 EUR", 1700000000000L);

        assertTrue(EntityStore.getInstance().getParserHistoryDao().queryForAll().isEmpty());
    }
}
