package history;

import static org.junit.Assert.assertEquals;

import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.RowHistory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.database.EntityStore;
import app.widget.ExpressionRenderer;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** Job 12: a row value computed by the app is kept in the row's history when it changed. */
public class RowHistoryTest extends AppTest {
    @Test
    public void theSameRowValueTwiceIsSavedOnce() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        String row = parser.getRows().iterator().next().getId();

        new ExpressionRenderer().saveRowHistory(row, "20.00");
        new ExpressionRenderer().saveRowHistory(row, "20.00");
        IncomingSms.runStartedServices();

        List<String> values = new ArrayList<>();
        for (RowHistory history : EntityStore.getInstance().helper.getDao(RowHistory.class).queryBuilder()
                .orderBy("Date", true).where().eq("idRow", row).query()) {
            values.add(history.getValue());
        }
        assertEquals(List.of("12.50", "20.00"), values);
    }
}
