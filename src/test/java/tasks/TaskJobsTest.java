package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.service.ForegroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.database.EntityStore;
import app.parser.ui3.MenuView;
import app.task.editor.ExpressionEditFragment;
import editor.dialogs.RequiredTextFragment;
import fragments.ContentFragment;
import host.AppTest;
import smsprovider.SmsProviderService;

/** Task jobs as a user meets them: the task list's Add popup, the editor, the list's row menu. */
public class TaskJobsTest extends AppTest {

    @Test
    public void smsTaskMadeInTheEditorIsSentFromTheList() {
        TaskActivity editor = newTask(R.id.action_task_sms);
        ExpressionEditFragment fragment = (ExpressionEditFragment) shown(editor);
        caption(editor, R.id.caption_edit, "Greet");
        menu(fragment, "Number");
        enterText(editor, "+100");
        fragment.pager.setCurrentItem(1);
        menu(fragment, "Number");
        enterText(editor, "Hello");
        save(editor);

        runFromList("Greet");
        assertEquals(1, SmsProviderService.sent.size());
        assertEquals("+100", SmsProviderService.sent.get(0)[0]);
        assertEquals("Hello", SmsProviderService.sent.get(0)[1]);
    }

    @Test
    public void smsTaskWithoutReceiverIsNotSaved() {
        TaskActivity editor = newTask(R.id.action_task_sms);
        ExpressionEditFragment fragment = (ExpressionEditFragment) shown(editor);
        fragment.pager.setCurrentItem(1);
        menu(fragment, "Number");
        enterText(editor, "Hello");
        fragment.menuView.centerButton.performClick();
        idle();
        assertEquals(0, fragment.pager.getCurrentItem());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(editor.getString(R.string.validation_no_expression)));
        assertTrue(!editor.isFinishing());
        assertEquals(0, EntityStore.getInstance().getAllTasks().size());
    }

    @Test
    public void notificationTaskPostsItsTitle() {
        TaskActivity editor = newTask(R.id.action_task_notification);
        ContentFragment fragment = (ContentFragment) shown(editor);
        caption(editor, R.id.editCaption, "Remind");
        caption(editor, R.id.editValue, "Balance");
        menu(fragment, "Number");
        enterText(editor, "Pay the bill");
        save(editor);

        runFromList("Remind");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("com.eldebex.smsparser.parser.TASK".equals(notification.getChannelId())) {
                posted = notification;
            }
        }
        assertEquals("Balance", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pay the bill", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void clipboardTaskCopiesItsText() {
        TaskActivity editor = newTask(R.id.action_task_clipboard);
        ContentFragment fragment = (ContentFragment) shown(editor);
        caption(editor, R.id.editCaption, "Copy");
        menu(fragment, "Number");
        enterText(editor, "12.50");
        save(editor);

        runFromList("Copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12.50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- what the user does ----

    static MainActivity taskList() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.eldebex.smsparser.cleversms.extra.POSITION", 3));
    }

    /** Add, then the type in the popup; the editor the list starts. */
    static TaskActivity newTask(int typeItem) {
        MainActivity list = taskList();
        shadowOf(list).clickMenuItem(R.id.action_add);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(typeItem));
        return start(TaskActivity.class, shadowOf(list).getNextStartedActivity());
    }

    static void caption(FragmentActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Opens the editor's menu bar (what its arrow does while it is closed) and presses an item. */
    static void menu(ContentFragment fragment, String item) {
        MenuView menuView = fragment.menuView;
        if (menuView.expandedContainer.getVisibility() != View.VISIBLE) {
            menuView.expand();
            idle();
        }
        press(menuView, item);
    }

    static void press(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the open text dialog and presses OK. */
    static void enterText(FragmentActivity activity, String text) {
        for (Fragment dialog : activity.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof RequiredTextFragment) {
                ((RequiredTextFragment) dialog).inputView.setText(text);
                ((DialogFragment) dialog).getDialog().findViewById(R.id.ok_button).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no text dialog open");
    }

    /** The editor's done button: the task is saved and the editor closes. */
    static void save(TaskActivity editor) {
        ((ContentFragment) shown(editor)).menuView.centerButton.performClick();
        idle();
        assertTrue("editor still open: " + ShadowToast.getTextOfLatestToast(), editor.isFinishing());
    }

    /** Run in the row menu of the task with this caption; the system then starts the service. */
    static void runFromList(String caption) {
        MainActivity list = taskList();
        View row = find(list.getWindow().getDecorView(), caption);
        assertNotNull("no " + caption + " in the list", row);
        while (row.findViewById(R.id.item_menu) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_run));
        idle();
        runStartedService("com.eldebex.smsparser.parser.action.RUN_TASK");
    }

    static void runStartedService(String action) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no " + action + " started", intent);
        } while (!action.equals(intent.getAction()));
        Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
        idle();
    }
}
