/*
 * Opens the parser editor on a new parser, picks a sender list from its popup, and checks the
 * entries built from the SMS provider's log and contacts. openSenderList fills the provider first,
 * with messages from +100 and +300 and contacts for +100 and +200.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.parser.ui2.ParserEditFragment;
import fragments.ContentFragment;
import host.AppTest;
import host.SmsProvider;
import smsprovider.SmsProviderService;

/** The parser editor's sender lists, filled from the SMS provider's SMS log and contacts. */
public class PhoneListsTest extends AppTest {
    /**
     * entry is the popup position: 0 opens the list from the SMS log and 1 the contacts list, as
     * the two tests show.
     */
    private ParserActivity openSenderList(int entry) {
        SmsProvider.receive("+100", "Balance 10", 1000L);
        SmsProvider.receive("+300", "Hello", 2000L);
        SmsProviderService.contacts.put("+100", "Bank");
        SmsProviderService.contacts.put("+200", "Mobile");
        Parser parser = new Parser();
        parser.setOrderNumber(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParserActivity.class)
                .putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", parser);
        ParserActivity activity = start(ParserActivity.class, intent);
        ParserEditFragment editor = (ParserEditFragment) shown(activity);
        // The popup opens from menuButton, its item is clicked by position, and idle lets the new
        // list page show.
        editor.menuButton.performClick();
        editor.popup.popupWindow.performItemClick(entry);
        idle();
        return activity;
    }

    @Test
    public void sendersChosenFromTheSmsLogAreAddedWithTheirContactNames() {
        ParserActivity activity = openSenderList(0);
        // Log senders appear newest first: +300 at 2000 ms comes before +100 at 1000 ms. Each
        // carries its contact name or "(Unknown)".
        assertEquals(List.of("(Unknown) +300", "(Bank) +100", "Phone numbers"), texts(activity.getWindow().getDecorView()));

        // Choosing a row and pressing the center button returns to the editor, which now shows the
        // chosen sender.
        find(activity.getWindow().getDecorView(), "(Bank) +100").performClick();
        ((ContentFragment) shown(activity)).menuView.centerButton.performClick();
        idle();

        assertEquals(ParserEditFragment.class, shown(activity).getClass());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("(Bank) +100"));
    }

    @Test
    public void contactsListShowsTheProvidersContacts() {
        ParserActivity activity = openSenderList(1);

        // Contacts include +200, which sent nothing, and leave out +300, which has no contact.
        assertEquals(List.of("(Bank) +100", "(Mobile) +200", "Phone numbers"), texts(activity.getWindow().getDecorView()));
    }
}
