/*
 * Checks what ends up in the stored row history: a value saved twice through
 * ExpressionRenderer.saveRowHistory, and a value passed through a format extension on the row's
 * first operand.
 */
package history;

import static org.junit.Assert.assertEquals;

import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.RowHistory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.database.EntityStore;
import app.widget.ExpressionRenderer;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** A row value computed by the app is kept in the row's history when it changed. */
public class RowHistoryTest extends AppTest {
    @Test
    public void theSameRowValueTwiceIsSavedOnce() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        // The delivered SMS already stores the row value 12.50; saving 20.00 twice must add one
        // entry, so ordered by Date the values are 12.50 then 20.00.
        String row = parser.getRows().iterator().next().getId();

        new ExpressionRenderer().saveRowHistory(row, "20.00");
        new ExpressionRenderer().saveRowHistory(row, "20.00");
        // Runs the services started meanwhile before the history is queried.
        IncomingSms.runStartedServices();

        List<String> values = new ArrayList<>();
        for (RowHistory history : EntityStore.getInstance().helper.getDao(RowHistory.class).queryBuilder()
                .orderBy("Date", true).where().eq("idRow", row).query()) {
            values.add(history.getValue());
        }
        assertEquals(List.of("12.50", "20.00"), values);
    }

    /** Width 3 and 2 decimals, as the editor's value format gives them: the width is spaces, trimmed. */
    @Test
    public void aFormattedRowValueHasNoLeadingZeros() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        Extension format = new Extension();
        // With 2 decimals 18.4 becomes 18.40, and the width of 3 leaves nothing in front of it.
        format.setParameter(1, 3);
        format.setParameter(2, 2);
        // The format goes on the first operand of the row's expression and is saved with the
        // parser before the SMS arrives.
        parser.getRows().iterator().next().getExpression().getExpressionOperands().iterator().next().setExtension(format);
        EntityStore.getInstance().save(parser);

        IncomingSms.deliver("+100", "Balance 18.4", 1700000000000L);

        ParserHistory history = (ParserHistory) EntityStore.getInstance().getParserHistoriesForParser(parser.getId()).get(0);
        assertEquals("18.40", history.getRowHistories().iterator().next().getValue());
    }
}
