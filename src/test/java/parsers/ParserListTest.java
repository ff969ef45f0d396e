/*
 * Checks that the main screen lists each saved parser's name followed by the value parsed from its
 * latest matching SMS, and that reopening the parser list from the navigation menu picks up a
 * newer SMS. Values are shown with two decimals, so "7" appears as "7.00".
 */
package parsers;

import static org.junit.Assert.assertEquals;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.List;

import host.AppTest;
import host.IncomingSms;
import host.Parsers;

public class ParserListTest extends AppTest {
    @Test
    public void listsTheStoredParsersWithTheirValuesAndTheValuesOfANewSms() {
        Parsers.save("Bank", "Balance", "+100");
        Parsers.save("Mobile", "Credit", "+200");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        IncomingSms.deliver("+200", "Credit 7", 1700000000000L);

        MainActivity activity = start(MainActivity.class, null);
        assertEquals(List.of("Bank", "12.50", "Mobile", "7.00"), texts(shown(activity).requireView()));

        // This SMS has a later timestamp than the first Mobile one, so once the list is reselected
        // 9.5 replaces 7.
        IncomingSms.deliver("+200", "Credit 9.5", 1700000100000L);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_list_parsers, 0);
        idle();
        assertEquals(List.of("Bank", "12.50", "Mobile", "9.50"), texts(shown(activity).requireView()));
    }
}
