/*
 * Checks that parsing an incoming SMS runs the tasks of the profiles its group values trigger, and
 * only when their conditions hold. Each test saves a Bank parser with a Balance group for sender
 * +100, creates a clipboard task, and builds a profile in the editor. It then delivers SMS and
 * reads the clipboard to see whether the task ran.
 */
package profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static profiles.ProfileScreens.editor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.view.MenuButtonView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.ui.adapters.TabPagerAdapter;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** After a parse, the profiles its values trigger run the tasks their conditions select. */
public class ProfileParseTest extends AppTest {
    /** "Groups received: Balance" triggers; the task page is IF Balance > 100, Copy, END IF. */
    private static void highBalanceProfile() {
        ProfileActivity activity = ProfileScreens.add();
        menuItem(editor(activity), "Balance");
        ProfileScreens.ifGreater(activity, "Balance", "100", "Copy");
        ProfileScreens.save(activity, "High balance", null);
    }

    @Test
    public void parseMeetingTheConditionRunsTheTaskAndOneThatDoesNotDoesNot() {
        Parsers.save("Bank", "Balance", "+100");
        clipboardTask("Copy", "Spend less");
        highBalanceProfile();

        // 50 is not greater than 100, so the condition fails and the clipboard stays empty. 250
        // passes, and the Copy task puts its text there.
        IncomingSms.deliver("+100", "Balance 50", 1_700_000_000_000L);
        assertNull(clipboard());

        IncomingSms.deliver("+100", "Balance 250", 1_700_000_100_000L);
        assertEquals("Spend less", clipboard());
    }

    @Test
    public void groupValueChangeRunsOnlyWhenTheValueChanges() {
        Parsers.save("Bank", "Balance", "+100");
        clipboardTask("Copy", "Balance changed");
        ProfileActivity activity = ProfileScreens.add();
        // The schedule page's fifth menu page is "Group value changes".
        View balance = find(((TabPagerAdapter) editor(activity).menuView.pager.getAdapter()).viewList.get(4), "Balance");
        // The found view holds only the text inside the menu button, so the loop climbs its
        // parents to reach the MenuButtonView that takes the click.
        while (!(balance instanceof MenuButtonView)) {
            balance = (View) balance.getParent();
        }
        balance.performClick();
        idle();
        // Unlike highBalanceProfile, this profile has no IF, so Copy runs on every trigger.
        ProfileScreens.save(activity, "On change", "Copy");

        // The first Balance value is a change, so the task runs.
        IncomingSms.deliver("+100", "Balance 10", 1_700_000_000_000L);
        assertEquals("Balance changed", clipboard());
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "-"));
        // The clipboard was reset to "-" so that another run would overwrite it. The same value
        // 10, arriving 100,000 ms later, leaves "-" in place, so the task did not run.
        IncomingSms.deliver("+100", "Balance 10", 1_700_000_100_000L);
        assertEquals("-", clipboard());
    }
}
