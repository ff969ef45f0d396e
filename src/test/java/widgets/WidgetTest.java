/*
 * Drives the app's home-screen widgets end to end under Robolectric. Each test saves a parser and
 * delivers an SMS so the parser has a value, then places a widget and works the configure
 * activity's editor through its menus and dialogs. It then checks the views the provider pushed to
 * the home screen. Every test keeps the same order before reading a widget: tap the editor's
 * center button, idle, run the started services, then call getViewFor(id). Other tests cover the
 * widget list in MainActivity, copying another widget's design, refresh through WorkManager and
 * tap actions, with the private helpers at the end playing the home screen and the user.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.HistoryActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.broadcast.WidgetProvider;
import com.eldebex.smsparser.parser.view.BackgroundTypeView;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import app.database.EntityStore;
import app.dialog.BackgroundPageFragment;
import app.dialog.OperandPageFragment;
import app.list.WidgetListFragment;
import app.widgetui.WidgetEditorFragment;
import app.worker.WorkerLauncher;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/**
 * Home-screen widgets. Robolectric's AppWidgetManager is the home screen: it binds
 * widget ids to the app's WidgetProvider and keeps the views the app gives to updateAppWidget.
 */
@Config(qualifiers = "h1200dp")
public class WidgetTest extends AppTest {
    /**
     * Each test instance gets these fields, and AppWidgetManager.getInstance on the Robolectric
     * application gives the shadowed manager whose bindings and stored views the tests read
     * through shadowOf(home).
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager home = AppWidgetManager.getInstance(app);

    @Test
    public void widgetConfiguredForItsIdShowsItsValuesOnTheHomeScreen() {
        // Saving the parser and then delivering a matching SMS gives the Balance row the value
        // 12.50 to show; the tests below start the same way.
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        int id = placeWidget();
        WidgetActivity activity = configure(id);
        WidgetEditorFragment editor = (WidgetEditorFragment) shown(activity);

        // Adding a Text item opens its dialog under the "dialog" tag, where the OK button commits
        // the typed label before the Save button closes the item dialog.
        menuItem(editor, "Text");
        DialogFragment text = dialog(activity);
        ((EditText) text.requireDialog().findViewById(R.id.input)).setText("Balance:");
        text.requireDialog().findViewById(R.id.ok_button).performClick();
        idle();
        saveDialog(activity);
        menuItem(editor, "Balance");
        saveDialog(activity);
        // The menu view opens the background dialog; the colour toggle with level 1 is expected to
        // end as the opaque white 0xFFFFFFFF checked at the end.
        editor.requireView().findViewById(R.id.menu_view).performClick();
        idle();
        BackgroundPageFragment background = (BackgroundPageFragment) dialog(activity);
        background.backgroundTypeView.colorToggle.performClick();
        background.levelSeekBar.setProgress(1);
        saveDialog(activity);
        // The editor preview already lists the rows in the order they were added, label first,
        // before anything reaches the home screen.
        assertEquals(List.of("Balance:", "12.50"), texts(editor.scrollView));

        editor.menuView.centerButton.performClick();
        idle();
        // A configure activity must finish with RESULT_OK and the same id in EXTRA_APPWIDGET_ID
        // for the home screen to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Started services are run before the home-screen view is read.
        IncomingSms.runStartedServices();
        View widget = shadowOf(home).getViewFor(id);
        assertEquals(List.of("Balance:", "12.50"), texts(widget));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) widget.findViewById(R.id.widget_background).getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundPictureFromTheGallery() {
        // External storage is set to mounted before the picker flow, and the native graphics mode
        // gives real bitmaps that can be compressed and decoded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        int id = placeWidget();
        WidgetActivity activity = configure(id);
        menuItem((WidgetEditorFragment) shown(activity), "Balance");
        saveDialog(activity);
        shown(activity).requireView().findViewById(R.id.menu_view).performClick();
        idle();
        BackgroundTypeView background = ((BackgroundPageFragment) dialog(activity)).backgroundTypeView;
        // The scale toggle followed by fitXyRadio selects FIT_XY, which is asserted on imageView1
        // at the end.
        background.scaleToggle.performClick();
        background.fitXyRadio.performClick();
        background.findViewById(R.id.background_image_button).performClick();
        idle();
        // The image button starts the gallery with ACTION_PICK for a result, and the answer below
        // replays that same intent as the request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a picture of the user's.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800 by 400 PNG is served for the content Uri; the supplier builds a new stream on
        // each call, so the Uri can be opened more than once.
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();

        WidgetEditorFragment editor = (WidgetEditorFragment) shown(activity);
        editor.menuView.centerButton.performClick();
        idle();
        IncomingSms.runStartedServices();
        View widget = shadowOf(home).getViewFor(id);
        assertEquals(List.of("12.50"), texts(widget));
        Bitmap shown = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // The expected width is the display width, not the 800 px source width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) widget.findViewById(R.id.imageView1)).getScaleType());
    }

    @Test
    public void editFromTheWidgetListChangesTheHomeScreenWidget() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        // balanceWidget supplies an already configured widget, so the active list in MainActivity
        // should show its 12.50 row at position 0.
        int id = balanceWidget();
        MainActivity main = widgetList();
        WidgetListFragment list = (WidgetListFragment) shown(main);
        assertEquals(List.of("12.50"), texts(rowView(list.activeList, 0)));

        rowMenu(list.activeList, 0, R.id.action_open);
        // Robolectric only records started activities, so start launches the intent the open
        // action produced.
        WidgetActivity activity = start(WidgetActivity.class, shadowOf(main).getNextStartedActivity());
        WidgetEditorFragment editor = (WidgetEditorFragment) shown(activity);
        // A horizontal line should make widget_line_center visible while the text rows stay 12.50.
        menuItem(editor, "Horizontal line");
        saveDialog(activity);
        editor.menuView.centerButton.performClick();
        idle();
        IncomingSms.runStartedServices();

        View widget = shadowOf(home).getViewFor(id);
        assertEquals(List.of("12.50"), texts(widget));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_line_center).getVisibility());
    }

    @Test
    public void copyTheDesignOfAnotherWidget() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        // A first configured widget exists so that the design list has a row at position 0 to
        // copy.
        balanceWidget();
        int id = placeWidget();
        WidgetActivity activity = configure(id);

        menuItem((WidgetEditorFragment) shown(activity), "Copy the design of a widget");
        // Choosing the copy item shows app.widgetui.WidgetListFragment, a different class from the
        // imported app.list.WidgetListFragment, hence the fully qualified name.
        app.widgetui.WidgetListFragment designs = (app.widgetui.WidgetListFragment) shown(activity);
        rowView(designs.recyclerView, 0).performClick();
        idle();
        WidgetEditorFragment editor = (WidgetEditorFragment) shown(activity);
        assertEquals(List.of("12.50"), texts(editor.scrollView));
        editor.menuView.centerButton.performClick();
        idle();
        IncomingSms.runStartedServices();

        assertEquals(List.of("12.50"), texts(shadowOf(home).getViewFor(id)));
        // Copying a design stores a second widget rather than sharing the first, so the store
        // holds 2.
        assertEquals(2, EntityStore.getInstance().getAllWidgets().size());
    }

    @Test
    public void deletedWidgetMovesToTheDeletedTabRestoreBringsItBackAndDeleteRemovesIt() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        balanceWidget();
        MainActivity main = widgetList();
        WidgetListFragment list = (WidgetListFragment) shown(main);

        // Remove on an active row needs confirmation, and after it the row moves to the deleted
        // list instead of being erased.
        rowMenu(list.activeList, 0, R.id.action_remove);
        confirm(main);
        assertEquals(0, list.activeList.getRecyclreView().getAdapter().getItemCount());
        assertEquals(List.of("12.50"), texts(rowView(list.deletedList, 0)));

        // Restore needs no confirmation and moves the row straight back to the active list.
        rowMenu(list.deletedList, 0, R.id.action_restore);
        assertEquals(List.of("12.50"), texts(rowView(list.activeList, 0)));
        assertEquals(0, list.deletedList.getRecyclreView().getAdapter().getItemCount());

        rowMenu(list.activeList, 0, R.id.action_remove);
        confirm(main);
        // Remove on a deleted row erases it: the deleted list ends empty and the store holds no
        // widget.
        rowMenu(list.deletedList, 0, R.id.action_remove);
        confirm(main);
        assertEquals(0, list.deletedList.getRecyclreView().getAdapter().getItemCount());
        assertEquals(0, EntityStore.getInstance().getAllWidgets().size());
    }

    @Test
    public void newValuesOfAParserRefreshTheWidgetThroughWorkManager() throws Exception {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        int id = balanceWidget();

        // The second SMS arrives 100000 ms after the first and changes the value to 20, which the
        // widget shows with two decimals as 20.00.
        IncomingSms.deliver("+100", "Balance 20", 1700000100000L);

        // get() blocks on the future from WorkManager, which is why the test declares throws
        // Exception; the first entry of the unique work under WORK_NAME must have SUCCEEDED.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkerLauncher.WORK_NAME).get();
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        assertEquals(List.of("20.00"), texts(shadowOf(home).getViewFor(id)));
    }

    @Test
    public void runTaskTapActionRunsTheTask() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        // clipboardTask creates a Copy task expected to put "12.50 copied" on the clipboard, as
        // asserted at the end.
        clipboardTask("Copy", "12.50 copied");
        IncomingSms.runStartedServices();
        int id = placeWidget();
        WidgetActivity activity = configure(id);
        WidgetEditorFragment editor = (WidgetEditorFragment) shown(activity);
        menuItem(editor, "Balance");
        OperandPageFragment value = (OperandPageFragment) dialog(activity);
        // firstListToggle selects the run-task action, and row 0 of its list must be the Copy
        // task.
        value.clickActionView.firstListToggle.performClick();
        assertEquals(List.of("Copy"), texts(rowView(value.clickActionView.recyclerView, 0)));
        saveDialog(activity);
        editor.menuView.centerButton.performClick();
        idle();
        IncomingSms.runStartedServices();

        // Tapping the 12.50 text in the home-screen view fires its click action; services are run
        // again before the clipboard is read.
        find(shadowOf(home).getViewFor(id), "12.50").performClick();
        idle();
        IncomingSms.runStartedServices();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12.50 copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void historyTapActionOpensTheParsersHistory() {
        Parsers.save("Bank", "Balance", "+100");
        IncomingSms.deliver("+100", "Balance 12.50", 1700000000000L);
        int id = placeWidget();
        WidgetActivity activity = configure(id);
        WidgetEditorFragment editor = (WidgetEditorFragment) shown(activity);
        menuItem(editor, "Balance");
        ((OperandPageFragment) dialog(activity)).clickActionView.secondListToggle.performClick();
        saveDialog(activity);
        editor.menuView.centerButton.performClick();
        idle();
        IncomingSms.runStartedServices();

        find(shadowOf(home).getViewFor(id), "12.50").performClick();
        idle();
        // The intent is taken from shadowOf(app) rather than from the configure activity, because
        // the tap came from the home-screen view.
        HistoryActivity history = start(HistoryActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(texts(history.getWindow().getDecorView()).contains("Balance 12.50"));
    }

    // ---- what the user and the home screen do ----

    /** The home screen binds a new widget id to the app's provider. */
    private int placeWidget() {
        // createWidget returns a new id bound to WidgetProvider, with widget_root_container as its
        // first layout.
        return shadowOf(home).createWidget(WidgetProvider.class, R.layout.widget_root_container);
    }

    /** The home screen opens the provider's configure activity for the new id. */
    private WidgetActivity configure(int id) {
        // setClass targets WidgetActivity directly, and the id rides in EXTRA_APPWIDGET_ID just as
        // the home screen sends it.
        return start(WidgetActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    /** A placed widget configured to show the Balance row. */
    private int balanceWidget() {
        int id = placeWidget();
        WidgetActivity activity = configure(id);
        WidgetEditorFragment editor = (WidgetEditorFragment) shown(activity);
        menuItem(editor, "Balance");
        saveDialog(activity);
        editor.menuView.centerButton.performClick();
        idle();
        // Returns only after the services have run, so the home-screen view already shows 12.50.
        IncomingSms.runStartedServices();
        return id;
    }

    private MainActivity widgetList() {
        // The POSITION extra is passed as 6, and callers then cast the shown fragment to
        // WidgetListFragment.
        return start(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("com.eldebex.smsparser.cleversms.extra.POSITION", 6));
    }

    private static DialogFragment dialog(WidgetActivity activity) {
        // Item, background and value dialogs here all live under the tag "dialog"; when no
        // fragment has that tag this returns null and the caller fails on requireDialog.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void saveDialog(WidgetActivity activity) {
        // Idling after the save click lets the fragment transactions and the editor's update
        // finish before the next step reads the editor.
        dialog(activity).requireDialog().findViewById(R.id.save_button).performClick();
        idle();
    }

    private static void confirm(MainActivity activity) {
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The confirm dialog of the widget list also uses the tag "dialog", and its accept button
        // is button_ok rather than save_button.
        confirm.requireDialog().findViewById(R.id.button_ok).performClick();
        idle();
    }

    private static View rowView(EmptyRecyclerView list, int position) {
        RecyclerView recycler = list.getRecyclreView();
        // RecyclerView binds no holders until it is measured and laid out, so without these two
        // calls findViewHolderForAdapterPosition returns null; the 1000 by 2000 box holds the few
        // rows these tests use.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a widget row of the list and picks the item in its menu. */
    private static void rowMenu(EmptyRecyclerView list, int position, int item) {
        rowView(list, position).performClick();
        idle();
        // The row click shows a PopupMenu, and ShadowPopupMenu keeps the latest one; calling its
        // listener with the item found by id acts as a tap on that item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

}
