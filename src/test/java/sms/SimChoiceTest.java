/*
 * Checks that the SMS task editor lists the SIM subscriptions that the SMS provider service
 * reports. Both tests first put two subscriptions into the static subscriptions list on
 * SmsProviderService. The first test opens the editor the way a user does, through the drawer, the
 * Add popup and the SMS type, and then looks for both captions among the screen's texts. The
 * second test starts the editor directly on a stored task and checks which radio button is
 * selected.
 */
package sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import com.eldebex.smsparser.api.sms.model.SubscriptionModel;
import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import host.AppTest;
import host.Parsers;
import smsprovider.SmsProviderService;

/** On a dual-SIM provider the SMS task editor offers its active subscriptions. */
public class SimChoiceTest extends AppTest {
    @Test
    public void smsTaskEditorOffersTheProvidersSimCards() {
        // The subscriptions list is static, so both tests fill it before any screen reads it.
        SmsProviderService.subscriptions.add(new SubscriptionModel(0, "Home"));
        SmsProviderService.subscriptions.add(new SubscriptionModel(1, "Work"));
        // A saved parser lets the task editor open with data behind it; the helper's own effects
        // are not checked here.
        Parsers.save("Bank", "Balance", "+100");
        MainActivity main = start(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_list_tasks, 0);
        idle();

        // The Add menu item opens a popup of task types; its listener is called directly with the
        // SMS item.
        shadowOf(main).clickMenuItem(R.id.action_add);
        PopupMenu types = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(types).getOnMenuItemClickListener().onMenuItemClick(types.getMenu().findItem(R.id.action_task_sms));
        // The editor is started from the intent that the list queued, so any extras the list adds
        // come with it.
        TaskActivity editor = start(TaskActivity.class, shadowOf(main).getNextStartedActivity());

        List<String> texts = texts(editor.getWindow().getDecorView());
        // The text dump is the failure message, so a missing caption shows what the screen held
        // instead.
        assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Work", "Send an SMS")));
    }

    @Test
    public void editorOpenedFirstShowsTheStoredSim() {
        SmsProviderService.subscriptions.add(new SubscriptionModel(0, "Home"));
        SmsProviderService.subscriptions.add(new SubscriptionModel(1, "Work"));
        // The task is built in memory and never saved; the editor receives it only through the
        // ENTITY extra.
        Task task = new Task();
        task.setType(1);
        task.setExtension(new Extension());
        // Parameter 32 holds 1, the same number given to the Work subscription, and the test
        // expects that radio button to start checked.
        task.getExtension().setParameter(32, 1);
        TaskActivity editor = start(TaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class)
                .putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", task));

        // The null check keeps a missing button from failing with a NullPointerException instead
        // of the assertion's text dump.
        RadioButton work = (RadioButton) find(editor.getWindow().getDecorView(), "Work");
        assertTrue(texts(editor.getWindow().getDecorView()).toString(), work != null && work.isChecked());
    }
}
