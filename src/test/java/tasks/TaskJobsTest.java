/*
 * Drives each task type through the user interface and checks its effect when run. newTask opens
 * the task list, picks a type from the Add popup and starts the editor from the intent the list
 * queued. caption, menu, press and enterText fill the editor, and save presses its done button and
 * requires it to close. runFromList presses Run in the task's row menu and runs the started
 * RUN_TASK intent through ForegroundService. Effects are then read from the shadows and from
 * storage. parser() stores a parser directly, and the UssdNetwork and MediaStoreStandIn nested
 * classes take the place of the phone network and the device's media store.
 */
package tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BroadcastActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ShortcutActivity;
import com.eldebex.smsparser.parser.activity.SmsParamsActivity;
import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.service.ForegroundService;
import com.eldebex.smsparser.parser.service.UssdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.database.EntityStore;
import app.parser.ui3.MenuView;
import app.task.editor.ExpressionEditFragment;
import editor.dialogs.RequiredTextFragment;
import fragments.ContentFragment;
import host.AppTest;
import host.SmsProvider;
import smsprovider.SmsProviderService;

/** Task jobs as a user meets them: the task list's Add popup, the editor, the list's row menu. */
public class TaskJobsTest extends AppTest {

    @Test
    public void smsTaskMadeInTheEditorIsTestedSavedAndSentFromTheList() {
        // Page 0 of the SMS editor holds the recipient and page 1 holds the message text.
        TaskActivity editor = newTask(R.id.action_task_sms);
        ExpressionEditFragment fragment = (ExpressionEditFragment) shown(editor);
        caption(editor, R.id.caption_edit, "Greet");
        menu(fragment, "Text");
        enterText(editor, "+100");
        fragment.pager.setCurrentItem(1);
        menu(fragment, "Text");
        enterText(editor, "Hello");
        // The test action shows a summary dialog instead of sending, so the sent list must still
        // be empty.
        shadowOf(editor).clickMenuItem(R.id.actions_index_save);
        idle();
        // The summary joins the recipient and message lines with CRLF, followed by the dialog's OK
        // text.
        assertEquals(List.of("Recipient: +100\r\nMessage: Hello", "OK"), dialogTexts(editor));
        assertEquals(0, SmsProviderService.sent.size());
        save(editor);

        runFromList("Greet");
        assertEquals(1, SmsProviderService.sent.size());
        // Each sent entry is an array holding the recipient first and the message text second.
        assertEquals("+100", SmsProviderService.sent.get(0)[0]);
        assertEquals("Hello", SmsProviderService.sent.get(0)[1]);
    }

    @Test
    public void smsTaskWithoutReceiverIsNotSaved() {
        TaskActivity editor = newTask(R.id.action_task_sms);
        ExpressionEditFragment fragment = (ExpressionEditFragment) shown(editor);
        caption(editor, R.id.caption_edit, "Greeting");
        fragment.pager.setCurrentItem(1);
        menu(fragment, "Text");
        enterText(editor, "Hello");
        // Presses done with no recipient on page 0, which must be refused.
        fragment.menuView.centerButton.performClick();
        idle();
        // Validation sends the pager back to the empty recipient page and keeps the editor open.
        assertEquals(0, fragment.pager.getCurrentItem());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(editor.getString(R.string.validation_no_expression)));
        assertFalse(editor.isFinishing());
        // Nothing is stored when validation fails.
        assertEquals(0, EntityStore.getInstance().getAllTasks().size());
    }

    @Test
    public void smsWithInputAsksForTheValueWhenRun() {
        TaskActivity editor = newTask(R.id.action_task_sms_input);
        ExpressionEditFragment fragment = (ExpressionEditFragment) shown(editor);
        caption(editor, R.id.caption_edit, "Top up");
        menu(fragment, "Text");
        enterText(editor, "+100");
        fragment.pager.setCurrentItem(1);
        // The message page asks for a value at run time instead of holding fixed text; the text
        // entered next becomes the prompt.
        menu(fragment, "Ask for a value");
        enterText(editor, "Amount");
        save(editor);

        runFromList("Top up");
        // Running the task opens SmsParamsActivity, possibly after other started activities, which
        // nextStarted skips.
        SmsParamsActivity ask = start(SmsParamsActivity.class, nextStarted(SmsParamsActivity.class.getName()));
        // One input is expected, the first child of the container, with the prompt as its hint.
        EditText amount = (EditText) ((ViewGroup) ask.findViewById(R.id.linearLayoutContainer)).getChildAt(0);
        assertEquals("Amount", amount.getHint().toString());
        amount.setText("25");
        ask.findViewById(R.id.button_submit).performClick();
        idle();
        assertEquals(1, SmsProviderService.sent.size());
        assertEquals("+100", SmsProviderService.sent.get(0)[0]);
        // The entered 25 becomes the whole message body.
        assertEquals("25", SmsProviderService.sent.get(0)[1]);
    }

    @Test
    @Config(shadows = UssdNetwork.class)
    public void ussdTaskSendsItsCodeAndTheReplyIsParsed() {
        // The parser's sender is the USSD code itself, so the USSD reply is recorded against this
        // parser.
        Parser bank = parser("*100#");
        // The fields are static and shared by all tests, so the reply is set before the task runs.
        UssdNetwork.reply = "Balance 12.50";
        TaskActivity editor = newTask(R.id.action_task_ussd);
        caption(editor, R.id.editText, "Ask balance");
        // Different editor layouts use different field ids; the USSD editor takes its caption in
        // editText and the code in editText11.
        caption(editor, R.id.editText11, "*100#");
        save(editor);

        runFromList("Ask balance");
        assertEquals("*100#", UssdNetwork.asked);
        List<Object> histories = EntityStore.getInstance().getParserHistoriesForParser(bank.getId());
        assertEquals(1, histories.size());
        assertEquals("Balance 12.50", ((ParserHistory) histories.get(0)).getMessage());
        // The stored history type is expected to be 2.
        assertEquals(2, ((ParserHistory) histories.get(0)).getType());
    }

    @Test
    public void ussdTaskThroughTheAccessibilityServiceDialsAndReadsThePhoneDialog() {
        Parser bank = parser("*100#");
        Context context = RuntimeEnvironment.getApplication();
        // Turns on the preference for the accessibility route and enables UssdService in secure
        // settings, so the task dials instead of calling sendUssdRequest.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_parser_use_ussd_service), true).commit();
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + UssdService.class.getName());
        TaskActivity editor = newTask(R.id.action_task_ussd);
        caption(editor, R.id.editText, "Ask balance");
        caption(editor, R.id.editText11, "*100#");
        save(editor);

        runFromList("Ask balance");
        Intent call = nextStarted(Intent.ACTION_CALL);
        // The # in the code is percent-encoded as %23 in the tel: URI.
        assertEquals("tel:*100%23", call.getDataString());
        // The phone app shows the reply in a dialog; accessibility hands the service its window.
        AccessibilityNodeInfo dialog = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo text = AccessibilityNodeInfo.obtain();
        text.setClassName("android.widget.TextView");
        text.setText("Balance 12.50");
        AccessibilityNodeInfo ok = AccessibilityNodeInfo.obtain();
        ok.setClassName("android.widget.Button");
        shadowOf(dialog).addChild(text);
        shadowOf(dialog).addChild(ok);
        // A window-state event from the phone package for an AlertDialog, with the dialog node as
        // its source.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName("android.app.AlertDialog");
        event.setPackageName("com.android.phone");
        shadowOf(event).setSourceNode(dialog);
        // The service is created directly and given the event, as the system would deliver it.
        Robolectric.buildService(UssdService.class).create().get().onAccessibilityEvent(event);
        idle();

        List<Object> histories = EntityStore.getInstance().getParserHistoriesForParser(bank.getId());
        assertEquals(1, histories.size());
        assertEquals("Balance 12.50", ((ParserHistory) histories.get(0)).getMessage());
    }

    @Test
    public void ringtoneTaskPlaysTheChosenRingtone() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Every source reports 60,000 ms of audio, so prepare and start succeed on the shadow
        // player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Ring volume is set to 5 so the ring stream is not muted when the task plays.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        TaskActivity editor = newTask(R.id.action_task_ringtone);
        caption(editor, R.id.editCaption, "Ring");
        // Bell is the title in the provider's one row and is shown as a choice in the editor.
        press(editor.getWindow().getDecorView(), "Bell");
        save(editor);

        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set only now, so players made while editing are not counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        runFromList("Ring");
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // The expected URI joins the provider's base URI column and the row id 7.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("content://media/internal/audio/media/7")), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void vibrationTaskVibratesItsPattern() {
        TaskActivity editor = newTask(R.id.action_task_vibrate);
        ContentFragment fragment = (ContentFragment) shown(editor);
        caption(editor, R.id.editText, "Buzz");
        menu(fragment, "Vibrate");
        // Runs the task from the editor without saving; the progress overlay must be hidden again
        // afterwards.
        shadowOf(editor).clickMenuItem(R.id.action_run_task);
        idle();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // In the platform's pattern format, entries alternate wait and vibrate times starting with
        // a wait, so {0, 500} means vibrate 500 ms at once.
        assertArrayEquals(new long[] {0, 500}, shadowOf(vibrator).getPattern());
        assertEquals(View.GONE, editor.findViewById(R.id.progress_overlay).getVisibility());
        // Adds Vibrate, Pause, Vibrate after the first Vibrate: four items.
        menu(fragment, "Vibrate");
        menu(fragment, "Pause");
        menu(fragment, "Vibrate");
        save(editor);

        runFromList("Buzz");
        // {0, 1000, 500, 500} reads as vibrate 1000, wait 500, vibrate 500, so the two Vibrate
        // items in a row add up to one 1000 ms vibration.
        assertArrayEquals(new long[] {0, 1000, 500, 500}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void notificationTaskPostsItsTitle() {
        TaskActivity editor = newTask(R.id.action_task_notification);
        ContentFragment fragment = (ContentFragment) shown(editor);
        caption(editor, R.id.editCaption, "Remind");
        caption(editor, R.id.editValue, "Balance");
        menu(fragment, "Text");
        enterText(editor, "Pay the bill");
        save(editor);

        runFromList("Remind");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        // Scans all posted notifications and keeps the last one on the task channel; a missing one
        // leaves null and fails with a NullPointerException.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("com.eldebex.smsparser.parser.TASK".equals(notification.getChannelId())) {
                posted = notification;
            }
        }
        // The notification title comes from the editValue field and the text from the message
        // entered in the menu.
        assertEquals("Balance", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pay the bill", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void recalculateTaskRecalculatesTheChosenVariable() {
        Parser bank = parser("+100");
        TaskActivity editor = newTask(R.id.action_task_recalculate);
        caption(editor, R.id.editText, "Recalculate");
        // The choice's text is the variable caption and the parser caption on two lines.
        press(editor.getWindow().getDecorView(), "Balance\nBank");
        save(editor);

        runFromList("Recalculate");
        List<Object> histories = EntityStore.getInstance().getParserHistoriesForParser(bank.getId());
        assertEquals(1, histories.size());
        ParserHistory recalculation = (ParserHistory) histories.get(0);
        // With no messages received, recalculation stores a history whose variable holds the
        // default value 7 set by parser(); its type is expected to be 3.
        assertEquals(3, recalculation.getType());
        assertEquals("7", recalculation.getVariableHistories().iterator().next().getValue());
    }

    @Test
    public void clipboardTaskCopiesItsText() {
        clipboardTaskInEditor("Copy", "12.50");

        runFromList("Copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12.50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reparseTaskParsesTheParsersMessagesAgain() {
        Parser bank = parser("+100");
        // Three messages are put in the SMS provider, two from the parser's sender and one from
        // another number.
        SmsProvider.receive("+100", "Balance 1", 1_700_000_000_000L);
        SmsProvider.receive("+100", "Balance 2", 1_700_000_100_000L);
        SmsProvider.receive("+200", "Balance 3", 1_700_000_200_000L);
        TaskActivity editor = newTask(R.id.action_task_reparse);
        caption(editor, R.id.caption_edit, "Parse again");
        press(editor.getWindow().getDecorView(), "Bank");
        // Replace mode, with the other field set to 0, as entered in the editor.
        press(editor.getWindow().getDecorView(), editor.getString(R.string.label_mode_replace));
        caption(editor, R.id.other_edit, "0");
        save(editor);

        runFromList("Parse again");
        List<String> messages = new ArrayList<>();
        for (Object history : EntityStore.getInstance().getParserHistoriesForParser(bank.getId())) {
            messages.add(((ParserHistory) history).getMessage());
        }
        messages.sort(null);
        // Only the two +100 messages produce histories; sorting ignores the order in which they
        // were parsed.
        assertEquals(List.of("Balance 1", "Balance 2"), messages);
    }

    @Test
    public void openAppTaskLaunchesTheChosenApp() {
        TaskActivity editor = newTask(R.id.action_task_open_app);
        caption(editor, R.id.editCaption, "Open");
        // The app's own label is picked from the installed-app list, so the launch must target
        // this package.
        press(editor.getWindow().getDecorView(), "SMS Parser");
        save(editor);

        runFromList("Open");
        Intent launched = nextStarted(Intent.ACTION_MAIN);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), launched.getPackage());
    }

    @Test
    public void telegramTaskReportsTheFailedRequest() {
        TaskActivity editor = newTask(R.id.action_task_telegram);
        ContentFragment fragment = (ContentFragment) shown(editor);
        caption(editor, R.id.editText, "Tell");
        caption(editor, R.id.editText6, "123:abc");
        caption(editor, R.id.editText2, "42");
        menu(fragment, "Text");
        enterText(editor, "Hi");
        save(editor);

        runFromList("Tell");
        idle();
        // With no successful request in the test runtime, the run must report failure through a
        // toast that ends with the no-connectivity message.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(
                RuntimeEnvironment.getApplication().getString(R.string.no_internet_connectivity)));
    }

    @Test
    public void shortcutRunsTheChosenTask() {
        clipboardTaskInEditor("Copy", "12.50");
        // Starts the chooser the way a launcher asks for a shortcut, with ACTION_CREATE_SHORTCUT.
        ShortcutActivity chooser = start(ShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setClass(RuntimeEnvironment.getApplication(), ShortcutActivity.class));
        press(chooser.getWindow().getDecorView(), "Copy");
        chooser.findViewById(R.id.button_parser_add).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chosen task is carried in the shortcut intent returned in the result.
        Intent shortcut = shadowOf(chooser).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // The launcher starts the shortcut's intent.
        Robolectric.buildActivity(BroadcastActivity.class, shortcut).setup();
        idle();
        runStartedService("com.eldebex.smsparser.parser.action.RUN_TASK");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12.50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void duplicateThenDeleteTheOriginal() {
        clipboardTaskInEditor("Copy", "12.50");
        MainActivity list = taskList();
        // The first row matching Copy exactly is the original, since the copy's caption is Copy
        // (copy).
        rowMenu(list, "Copy", R.id.action_duplicate);
        assertNotNull(find(list.getWindow().getDecorView(), "Copy (copy)"));

        rowMenu(list, "Copy", R.id.action_remove);
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.getDialog().findViewById(R.id.button_ok).performClick();
        idle();
        // After OK, no view with the exact text Copy is left.
        assertNull(find(list.getWindow().getDecorView(), "Copy"));
        List<Object> left = EntityStore.getInstance().getAllTasks();
        assertEquals(1, left.size());
        assertEquals("Copy (copy)", ((Task) left.get(0)).getCaption());
    }

    // ---- what the user does ----

    static MainActivity taskList() {
        // The POSITION extra of 3 is the value these tests use to open the main screen on its task
        // list.
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.eldebex.smsparser.cleversms.extra.POSITION", 3));
    }

    /** Add, then the type in the popup; the editor the list starts. */
    static TaskActivity newTask(int typeItem) {
        // A fresh list is started for each new task, so no earlier screen's state carries over.
        MainActivity list = taskList();
        shadowOf(list).clickMenuItem(R.id.action_add);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item for the given type id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(typeItem));
        return start(TaskActivity.class, shadowOf(list).getNextStartedActivity());
    }

    static void caption(FragmentActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Opens the editor's menu bar (what its arrow does while it is closed) and presses an item. */
    static void menu(ContentFragment fragment, String item) {
        MenuView menuView = fragment.menuView;
        // Expands only while the item container is hidden, so repeated calls on an open bar go
        // straight to pressing.
        if (menuView.expandedContainer.getVisibility() != View.VISIBLE) {
            menuView.expand();
            idle();
        }
        press(menuView, item);
    }

    static void press(View root, String text) {
        // The assertion message lists every text under the root when nothing matches.
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        // The matched view is often a label inside a clickable row, so the loop climbs to the
        // nearest ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Types into the open text dialog and presses OK. */
    static void enterText(FragmentActivity activity, String text) {
        // Uses the first RequiredTextFragment found among the activity's fragments, then stops.
        for (Fragment dialog : activity.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof RequiredTextFragment) {
                ((RequiredTextFragment) dialog).inputView.setText(text);
                ((DialogFragment) dialog).getDialog().findViewById(R.id.ok_button).performClick();
                idle();
                return;
            }
        }
        // Reached only when no text dialog is open.
        throw new AssertionError("no text dialog open");
    }

    /** The editor's done button: the task is saved and the editor closes. */
    static void save(TaskActivity editor) {
        ((ContentFragment) shown(editor)).menuView.centerButton.performClick();
        idle();
        // On failure the message shows the latest toast, which holds the validation text that kept
        // the editor open.
        assertTrue("editor still open: " + ShadowToast.getTextOfLatestToast(), editor.isFinishing());
    }

    /** Run in the row menu of the task with this caption; the system then starts the service. */
    static void runFromList(String caption) {
        // Opens a fresh list so that rows saved since the last list was made are shown.
        rowMenu(taskList(), caption, R.id.action_run);
        // Pressing Run only queues a service start, which is run here.
        runStartedService("com.eldebex.smsparser.parser.action.RUN_TASK");
    }

    static void rowMenu(MainActivity list, String caption, int item) {
        // Finds the first view whose text matches the caption; the loop below climbs from it to
        // the view that holds item_menu.
        View row = find(list.getWindow().getDecorView(), caption);
        assertNotNull("no " + caption + " in the list", row);
        // findViewById also checks the view itself and its children, so the first ancestor that
        // holds item_menu is the row.
        while (row.findViewById(R.id.item_menu) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    static void clipboardTaskInEditor(String caption, String text) {
        TaskActivity editor = newTask(R.id.action_task_clipboard);
        caption(editor, R.id.editCaption, caption);
        menu((ContentFragment) shown(editor), "Text");
        enterText(editor, text);
        save(editor);
    }

    static List<String> dialogTexts(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return texts(dialog.getDialog().getWindow().getDecorView());
    }

    /** The next activity started with this action or class, past the others (permission requests ...). */
    static Intent nextStarted(String actionOrClass) {
        // Each pass consumes one started activity, for example a permission request started before
        // the wanted one.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Fails once the queue is empty without a match.
            assertNotNull("no " + actionOrClass + " started", intent);
        } while (!actionOrClass.equals(intent.getAction())
                && (intent.getComponent() == null || !actionOrClass.equals(intent.getComponent().getClassName())));
        return intent;
    }

    /**
     * Consumes started services until one has this action, then runs it in ForegroundService as
     * the system would.
     */
    static void runStartedService(String action) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no " + action + " started", intent);
        } while (!action.equals(intent.getAction()));
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
        idle();
    }

    // ---- what is already there ----

    /** A parser of the sender, as ParserActivity saves it: a number after "Balance", a variable of it. */
    static Parser parser(String sender) {
        // Builds the parser and saves it straight to storage, without opening the parser editor.
        Parser parser = new Parser();
        parser.setCaption("Bank");
        parser.setOrderNumber(0);
        // Messages from this sender are handled by this parser.
        parser.addPhone(new Phone(sender, 1));
        Group group = new Group();
        group.setCaption("Amount");
        group.setDefaultValue("");
        group.setType(2);
        // A type 1 operand with a regex whose group captures the number after Balance, for example
        // 12.50 from "Balance 12.50" or 5 from "Balance 5".
        group.setExpression(expression(operand(1, null, "Balance (\\d+(?:\\.\\d+)?)")));
        parser.addGroup(group);
        Variable variable = new Variable();
        variable.setCaption("Balance");
        // Default 7 is the value that the recalculate test expects when no message has been
        // parsed.
        variable.setDefaultValue("7");
        variable.setType(2);
        // A type 7 operand whose entity id is the group's id.
        variable.setExpression(expression(operand(7, group.getId(), null)));
        parser.addVariable(variable);
        EntityStore.getInstance().save(parser);
        return parser;
    }

    static ExpressionOperand operand(int type, String entity, String value) {
        ExpressionOperand operand = new ExpressionOperand();
        operand.setType(type);
        operand.setIdEntity(entity);
        operand.setValue(value);
        // Every operand made here has order number 1, because each expression holds only one.
        operand.setOrderNumber(1);
        return operand;
    }

    static Expression expression(ExpressionOperand operand) {
        Expression expression = new Expression();
        // Links the operand to its expression in both directions before it is stored.
        operand.setExpression(expression);
        ArrayList<ExpressionOperand> operands = new ArrayList<>();
        operands.add(operand);
        expression.setExpressionOperands(operands);
        return expression;
    }

    /** The phone network's side of a USSD request (Robolectric's telephony shadow has none). */
    @Implements(TelephonyManager.class)
    public static class UssdNetwork extends ShadowTelephonyManager {
        /**
         * Static so that a test can read the request after the task has run; it keeps its value
         * across tests.
         */
        static String asked;
        /**
         * Reply given to any request; static, so each test that uses it sets it first.
         */
        static String reply;

        @Implementation
        protected void sendUssdRequest(String request, TelephonyManager.UssdResponseCallback callback, Handler handler) {
            asked = request;
            // The reply is posted through the caller's handler, so the callback runs later on that
            // handler's thread, not during the send call.
            handler.post(() -> callback.onReceiveUssdResponse(null, request, reply));
        }
    }

    /** The device's media store, holding one notification sound. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor uses the caller's column names; the one row has four values, so a
            // projection that does not have four columns fails in addRow.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.toString().startsWith("content://media/internal/")) {
                cursor.addRow(new Object[] {"7", "Bell", "content://media/internal/audio/media", "bell"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Stores nothing and reports no type; the tests only query this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
