package parsers;

import static org.junit.Assert.assertEquals;

import com.eldebex.smsparser.parser.activity.MainActivity;

import org.junit.Test;

import java.util.List;

import host.AppTest;
import host.Parsers;
import host.IncomingSms;

public class ParserListTest extends AppTest {
    @Test
    public void listsTheStoredParsersWithTheirValues() {
        Parsers.save("Bank", "Balance", "+100");
        Parsers.save("Mobile", "Credit", "+200");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        IncomingSms.deliver("+200", "Credit 7", 1700000000000L);

        MainActivity activity = start(MainActivity.class, null);

        List<String> texts = texts(shown(activity).requireView());
        assertEquals(List.of("Bank", "12.50", "Mobile", "7.00"), texts);
    }
}
