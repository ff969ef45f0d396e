/*
 * Runs ParserActivity's re-parse in replace mode over a date range and checks which of the
 * provider's messages become histories. The test fills the SMS provider with messages from two
 * senders on several days and opens the re-parse page from the drawer. It sets the range in
 * DateRangeDialog, confirms twice, and reads the parser's histories back.
 */
package sms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.EntityStore;
import editor.dialogs.DateRangeDialog;
import host.AppTest;
import host.Parsers;
import host.SmsProvider;

/** ParserActivity's re-parse reads the parser's messages from the SMS provider. */
public class ReparseTest extends AppTest {
    /**
     * Builds a time at hour:00 on the given day of a fixed month, in the default time zone. clear
     * zeroes every other field, so seconds and milliseconds are exactly 0.
     */
    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2023, Calendar.NOVEMBER, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void reparseOverADateRangeTakesTheMessagesInThatRange() {
        Parser saved = Parsers.save("Bank", "Balance", "+100");
        // Only messages from +100 belong to the parser; the +200 message on day 11 is in range but
        // comes from another sender.
        SmsProvider.receive("+100", "Balance 1", at(9, 12));
        SmsProvider.receive("+100", "Balance 2", at(10, 12));
        SmsProvider.receive("+100", "Balance 3", at(12, 9));
        SmsProvider.receive("+100", "Balance 4", at(13, 12));
        SmsProvider.receive("+200", "Balance 5", at(11, 12));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParserActivity.class)
                .putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", EntityStore.getInstance().getParser(saved.getId()));
        ParserActivity activity = start(ParserActivity.class, intent);

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.action_parser_reparse, 0);
        idle();
        ((ToggleButton) activity.findViewById(R.id.reparse_mode_replace)).performClick();
        activity.findViewById(R.id.reparse_range_button).performClick();
        idle();
        DateRangeDialog range = (DateRangeDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Both ends are set to midnight through date, here day 10 and day 12.
        range.startPicker.setDate(date(10));
        range.endPicker.setDate(date(12));
        range.rootView.findViewById(R.id.button_ok).performClick();
        idle();
        // Accepting the range opens a second dialog under the same tag, which must also be
        // confirmed before anything is parsed.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.requireView().findViewById(R.id.button_ok).performClick();
        idle();

        List<String> messages = new ArrayList<>();
        for (Object history : EntityStore.getInstance().getParserHistoriesForParser(saved.getId())) {
            messages.add(((ParserHistory) history).getMessage());
        }
        messages.sort(null);
        // Days 9 and 13 fall outside the range, so only "Balance 2" (day 10, 12:00) and "Balance
        // 3" (day 12, 09:00) remain. The second shows the end day counts in full, though its
        // picker was set to midnight. Sorting first makes the check independent of store order.
        assertEquals(List.of("Balance 2", "Balance 3"), messages);
    }

    /**
     * Wraps at(day, 0) in a Calendar for the range pickers.
     */
    private static Calendar date(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at(day, 0));
        return calendar;
    }
}
