/*
 * Drives ParserActivity as a user would and then checks what EntityStore holds. It covers the
 * header and its validation, senders from five sources, a group built from a sample message,
 * date-based and copied variables and rows, and the list's duplicate, remove and move actions. It
 * also covers picking and removing an image and copying and deleting groups. Static helpers open
 * the editor from MainActivity, choose drawer steps, tap popup entries, and tap rows laid out on a
 * tall screen. Other helpers seed parsers straight into the store. Most UI steps are followed by
 * idle(), so queued transactions and posts run before the next lookup.
 */
package parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import com.eldebex.smsparser.parser.entities.models.Profile;
import app.parser.ui2.ParserRowsFragment;
import app.parser.ui2.RowEditFragment;
import java.util.Collections;
import android.view.View;
import android.widget.PopupMenu;
import org.robolectric.shadows.ShadowPopupMenu;
import app.list.ParserListFragment;
import app.parser.ui.DateDiffFragment;
import app.parser.ui.DateRangeFragment;
import app.parser.ui2.ExpressionEvaluator;
import app.parser.ui2.ParserVariablesFragment;
import app.parser.ui2.VariableEditFragment;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;
import java.util.Iterator;
import android.text.Selection;
import android.text.Spannable;
import app.parser.ui2.GroupEditFragment;
import app.parser.ui2.GroupListFragment;
import app.parser.ui2.OperandEditFragment;
import app.parser.ui2.PhoneSelectFragment;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import fragments.ContentFragment;
import com.eldebex.smsparser.parser.entities.models.Phone;
import android.widget.CheckBox;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.parser.ui2.ParserEditFragment;
import app.tasks2.PhoneListFragment;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import androidx.fragment.app.DialogFragment;
import host.SmsProvider;
import smsprovider.SmsProviderService;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.eldebex.smsparser.parser.domain.App;
import java.util.List;

import java.util.ArrayList;

import app.database.EntityStore;
import host.AppTest;

public class ParserEditorTest extends AppTest {

    /** The device's call log, with one call. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor calls = new MatrixCursor(new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME});
            calls.addRow(new Object[] {"+400", null});
            return calls;
        }

        /**
         * onCreate returns true so the provider counts as created; the write methods do nothing,
         * since only queries are used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The list's add item, as the user taps it; returns the editor it opens. */
    static ParserActivity addParser() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_add);
        // The add item on the main screen starts the editor through an intent; the assertion fails
        // the test if that intent names any other activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ParserActivity.class.getName(), intent.getComponent().getClassName());
        return start(ParserActivity.class, intent);
    }

    /** Picks an item of the editor's step menu in the drawer. */
    static void step(ParserActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void headerIsSavedAndEmptyCaptionRefused() throws Exception {
        ParserActivity activity = addParser();
        EditText caption = activity.findViewById(R.id.caption_input);
        // Saving with an empty caption sets the required-field error on the caption input. It
        // leaves the activity open and stores nothing.
        step(activity, R.id.action_parser_save);
        assertEquals("This field is required.", String.valueOf(caption.getError()));
        assertFalse(activity.isFinishing());
        assertEquals(0, EntityStore.getInstance().getAllParsers().size());

        caption.setText("Bank");
        ((EditText) activity.findViewById(R.id.identifier_input)).setText("^BANK.*");
        // This click is what makes isExpression true on the saved parser, as the last assertion of
        // the test checks.
        activity.findViewById(R.id.parser_expression).performClick();
        step(activity, R.id.action_parser_save);
        assertTrue(activity.isFinishing());
        ArrayList parsers = EntityStore.getInstance().getAllParsers();
        assertEquals(1, parsers.size());
        Parser saved = (Parser) parsers.get(0);
        assertEquals("Bank", saved.getCaption());
        assertEquals("^BANK.*", saved.getIdentifier());
        assertTrue(saved.isExpression());
    }

    /** Taps the editor's add-sender button and picks the popup entry at position. */
    static void addSender(ParserEditFragment editor, int position) {
        // The popup positions used by these tests are 0 for the SMS log, 1 for contacts, 2 for a
        // typed number, 3 for the call log and 4 for USSD. This follows from what each test then
        // finds shown.
        editor.menuButton.performClick();
        editor.popup.popupWindow.performItemClick(position);
        idle();
    }

    /** The dialog the screen shows, as the user sees it. */
    static View dialog(FragmentActivity activity) {
        // Every dialog these tests handle is looked up by the tag "dialog". requireDialog throws
        // when the fragment has no dialog, so call this only after idle().
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.requireDialog().getWindow().getDecorView();
    }

    /** The list's rows, laid out on a tall screen so that all of them are there. */
    static RecyclerView laidOut(EmptyRecyclerView list) {
        // measure(0, 0) followed by a layout of 1000x2000 gives the recycler a size and makes it
        // bind view holders. Without that, findViewHolderForAdapterPosition finds no holder.
        RecyclerView recycler = list.getRecyclreView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler;
    }

    /** Taps the list row at position (the row's view itself). */
    static void tapRow(EmptyRecyclerView list, int position) {
        // No holder is found when position is not bound, for example in an empty list, and the
        // test then fails with a NullPointerException.
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void sendersFromSmsLogContactsTypedAndUssd() {
        // The SMS log, contacts and call log each get exactly one entry, so row 0 of each list is
        // that entry.
        SmsProvider.receive("+100", "Balance 12.50", 1700000000000L);
        SmsProviderService.contacts.put("+200", "Shop");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        ParserActivity activity = addParser();

        addSender((ParserEditFragment) shown(activity), 0);
        PhoneListFragment smsLog = (PhoneListFragment) shown(activity);
        // The SMS sender has no contact name here, so it is listed as "(Unknown) +100".
        assertEquals(Arrays.asList("(Unknown) +100"), texts(smsLog.recyclerView.getRecyclreView()));
        tapRow(smsLog.recyclerView, 0);
        smsLog.menuView.centerButton.performClick();
        idle();

        addSender((ParserEditFragment) shown(activity), 1);
        PhoneListFragment contacts = (PhoneListFragment) shown(activity);
        tapRow(contacts.recyclerView, 0);
        contacts.menuView.centerButton.performClick();
        idle();

        addSender((ParserEditFragment) shown(activity), 3);
        PhoneListFragment calls = (PhoneListFragment) shown(activity);
        tapRow(calls.recyclerView, 0);
        calls.menuView.centerButton.performClick();
        idle();

        addSender((ParserEditFragment) shown(activity), 2);
        View typed = dialog(activity);
        ((EditText) typed.findViewById(R.id.input)).setText("^\\+3.*");
        ((CheckBox) typed.findViewById(R.id.checkbox)).setChecked(true);
        typed.findViewById(R.id.ok_button).performClick();
        idle();

        addSender((ParserEditFragment) shown(activity), 4);
        View ussd = dialog(activity);
        ((EditText) ussd.findViewById(R.id.input)).setText("*100#");
        ussd.findViewById(R.id.ok_button).performClick();
        idle();

        ParserEditFragment editor = (ParserEditFragment) shown(activity);
        // The expected order follows the sender values sorted as strings ('*', then '+', then
        // '^'), not the order in which they were added.
        assertEquals(Arrays.asList("(Unknown contact) *100#", "(Unknown) +100", "(Shop) +200", "(Unknown) +400",
                "(Unknown contact) ^\\+3.*"), texts(laidOut(editor.phoneList)));
        editor.captionInput.setText("Bank");
        step(activity, R.id.action_parser_save);
        Parser saved = (Parser) EntityStore.getInstance().getAllParsers().get(0);
        assertEquals(5, saved.getPhones().size());
        for (Phone phone : saved.getPhones()) {
            // The USSD entry must be stored with type 2 and every other sender with type 1. The
            // phone value is the assertion message, so a failure names the phone.
            assertEquals(phone.getValue(), phone.getValue().equals("*100#") ? 2 : 1, phone.getType());
            assertEquals(phone.getValue(), phone.getValue().startsWith("^"), phone.isExpression());
        }
    }

    /** A new parser with caption and one typed sender, on its header page. */
    @Test
    public void nextOnTheFirstStepStoresTheParserAndOpensItsGroups() {
        // Pressing rightButton on the header page stores the parser before moving on to the
        // groups, even though save was never picked from the drawer.
        ParserActivity activity = newParserWithSender("Bank", "+100");
        ((ContentFragment) shown(activity)).menuView.rightButton.performClick();
        idle();
        assertTrue(shown(activity) instanceof GroupListFragment);
        assertEquals("Bank", ((Parser) EntityStore.getInstance().getAllParsers().get(0)).getCaption());
    }

    static ParserActivity newParserWithSender(String caption, String sender) {
        // Uses popup position 2, the typed-number dialog, and leaves its checkbox unchecked, so
        // the sender is a plain number.
        ParserActivity activity = addParser();
        ParserEditFragment editor = (ParserEditFragment) shown(activity);
        editor.captionInput.setText(caption);
        addSender(editor, 2);
        View typed = dialog(activity);
        ((EditText) typed.findViewById(R.id.input)).setText(sender);
        typed.findViewById(R.id.ok_button).performClick();
        idle();
        return activity;
    }

    static void done(ParserActivity activity) {
        ((ContentFragment) shown(activity)).menuView.centerButton.performClick();
        idle();
    }

    @Test
    public void groupExtractsWithPatternBuiltFromSampleMessage() {
        SmsProvider.receive("+100", "Paid on 01.02.2024 at shop", 1700000000000L);
        ParserActivity activity = newParserWithSender("Bank", "+100");
        step(activity, R.id.action_parser_groups);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        idle();
        GroupEditFragment group = (GroupEditFragment) shown(activity);
        group.captionEdit.setText("Date");
        group.defaultValueEdit.setText("none");
        // The date button is what makes the saved group type 3, as asserted after the save.
        group.valueTypeView.dateButton.performClick();
        group.valueTypeView.dateTimeField.setText("dd.MM.yyyy");
        group.operandMenuButton.performClick();
        idle();

        OperandEditFragment operand = (OperandEditFragment) shown(activity);
        // operand_action_first opens the stored messages, so a sample can be picked. Row 0 is the
        // single message seeded at the start of the test.
        operand.requireView().findViewById(R.id.operand_action_first).performClick();
        idle();
        PhoneSelectFragment messages = (PhoneSelectFragment) shown(activity);
        tapRow(messages.phoneList, 0);
        operand = (OperandEditFragment) shown(activity);
        assertEquals("Paid on 01.02.2024 at shop", operand.messageView.getText().toString());
        // Selects characters 8 to 18 of "Paid on 01.02.2024 at shop", which is "01.02.2024".
        // operand_action_third turns that selection into a pattern, and resultView shows that
        // pattern's match in the message.
        Selection.setSelection((Spannable) operand.messageView.getText(), 8, 18);
        operand.requireView().findViewById(R.id.operand_action_third).performClick();
        // The generated pattern is kept so it can be compared with the stored value, without the
        // test depending on its exact text.
        String pattern = operand.valueInput.getText().toString();
        assertEquals("01.02.2024", operand.resultView.getText().toString());
        done(activity);

        group = (GroupEditFragment) shown(activity);
        group.replaceMenuButton.performClick();
        idle();
        View replace = dialog(activity);
        ((EditText) replace.findViewById(R.id.first_input)).setText(".");
        ((EditText) replace.findViewById(R.id.second_input)).setText("/");
        replace.findViewById(R.id.ok_button).performClick();
        idle();
        done(activity);
        assertTrue(shown(activity) instanceof GroupListFragment);
        step(activity, R.id.action_parser_save);

        Group saved = ((Parser) EntityStore.getInstance().getAllParsers().get(0)).getGroups().iterator().next();
        assertEquals("Date", saved.getCaption());
        assertEquals("none", saved.getDefaultValue());
        assertEquals(3, saved.getType());
        assertEquals("dd.MM.yyyy", saved.getDateTimeFormat());
        ExpressionOperand extract = saved.getExpression().getExpressionOperands().iterator().next();
        assertEquals(34, extract.getType());
        assertEquals(pattern, extract.getValue());
        ExpressionOperand replaced = saved.getReplaceExpression().getExpressionOperands().iterator().next();
        assertEquals(45, replaced.getType());
        assertEquals(".", replaced.getExtension().getParameter(23).getValue());
        assertEquals("/", replaced.getExtension().getParameter(24).getValue());
    }

    @Test
    public void patternBuiltFromSampleMessageMatchesOtherTimesOfDay() {
        // Builds a pattern from the sample "12:30 150 RUB" and checks that it also matches a
        // message with another time. The pattern is the assertion message, so a failed find prints
        // it, and group(1) must be "200".
        String pattern = App.services.getParserEngine().buildMatchRegex(6, "12:30 150 RUB", 9);
        Matcher later = Pattern.compile(pattern).matcher("09:15 200 RUB");
        assertTrue(pattern, later.find());
        assertEquals("200", later.group(1));
    }

    /** A parser the user made earlier: a date group and a row. */
    static Parser storedParser(String caption, int orderNumber) {
        // Builds the parser directly, without the UI. It has one date group, whose type-34 operand
        // holds a dd.MM.yyyy-shaped regex, and one row, whose type-7 operand names that group.
        // orderNumber decides where the parser sits in the list tests.
        Parser parser = new Parser();
        parser.setCaption(caption);
        parser.setOrderNumber(orderNumber);
        Group group = new Group("Date");
        group.setType(3);
        group.setDateTimeFormat("dd.MM.yyyy");
        group.setDefaultValue("");
        group.setOrderNumber(1);
        group.setExpression(new Expression());
        ExpressionOperand pattern = new ExpressionOperand(34);
        pattern.setValue("\\d\\d\\.\\d\\d\\.\\d{4}");
        ExpressionEvaluator.addOperand(group.getExpression(), pattern);
        parser.addGroup(group);
        Row row = new Row();
        row.setCaption("Last date");
        row.setOrderNumber(1);
        row.setExpression(new Expression());
        ExpressionEvaluator.addOperand(row.getExpression(), new ExpressionOperand(7, group.getId()));
        parser.addRow(row);
        EntityStore.getInstance().save(parser);
        return parser;
    }

    /**
     * Same layout step as laidOut, but returns the row's view so its own menu button can be found.
     */
    static View rowView(EmptyRecyclerView list, int position) {
        RecyclerView recycler = list.getRecyclreView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's menu in a list and picks the item. */
    static void rowMenu(EmptyRecyclerView list, int position, int itemId) {
        View row = rowView(list, position);
        // A row with an item_menu button is opened through that button, and any other row by
        // tapping the row itself. The item is then chosen by calling the latest popup's listener
        // with the item found by id; findItem gives null if the menu has no such item.
        View button = row.findViewById(R.id.item_menu);
        (button != null ? button : row).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** The parser list's edit item on the parser at position; returns the editor it opens. */
    static ParserActivity editParser(int position) {
        // The list's position is the order shown in ParserListFragment, which MainActivity shows
        // on start in these tests.
        MainActivity main = start(MainActivity.class, null);
        rowMenu(((ParserListFragment) shown(main)).recyclerView, position, R.id.action_menu_edit);
        return start(ParserActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cumulativeVariableWithDateOperands() {
        // storedParser yields a single date group. The saved parameter 39 of both date operands is
        // expected to hold this group's id.
        Group date = storedParser("Bank", 1).getGroups().iterator().next();
        ParserActivity activity = editParser(0);
        step(activity, R.id.action_parser_variables);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        idle();
        VariableEditFragment variable = (VariableEditFragment) shown(activity);
        variable.captionInput.setText("Days");
        variable.cumulativeCheckBox.setChecked(true);
        variable.defaultValueInput.setText("0");
        variable.valueTypeView.numberButton.performClick();

        // Each menu entry opens its own sub-editor, and done returns to the variable editor. After
        // both entries the editor must hold two operands.
        menuItem(variable, "Difference between dates");
        DateRangeFragment range = (DateRangeFragment) shown(activity);
        // Choosing a group as the date source with nothing else picked. The saved operand still
        // names the parser's only date group.
        range.startDateSource.groupTypeButton.performClick();
        done(activity);
        menuItem((ContentFragment) shown(activity), "Shift a date");
        DateDiffFragment shift = (DateDiffFragment) shown(activity);
        shift.dateSourceView.groupTypeButton.performClick();
        // The shift amount "1" is stored as the text of parameter 43 on the type-62 operand.
        shift.textInput.setText("1");
        done(activity);
        variable = (VariableEditFragment) shown(activity);
        assertEquals(2, variable.expressionView.getExpressionOperands().size());
        done(activity);
        assertTrue(shown(activity) instanceof ParserVariablesFragment);
        step(activity, R.id.action_parser_save);

        Variable saved = ((Parser) EntityStore.getInstance().getAllParsers().get(0)).getVariables().iterator().next();
        assertEquals("Days", saved.getCaption());
        assertTrue(saved.isCumulative());
        assertEquals(2, saved.getType());
        Iterator<ExpressionOperand> operands = saved.getExpression().getExpressionOperands().iterator();
        ExpressionOperand difference = operands.next();
        assertEquals(61, difference.getType());
        assertEquals("3", difference.getExtension().getParameter(37).getValue());
        assertEquals(date.getId(), difference.getExtension().getParameter(39).getValue());
        ExpressionOperand shifted = operands.next();
        assertEquals(62, shifted.getType());
        assertEquals(date.getId(), shifted.getExtension().getParameter(39).getValue());
        assertEquals("1", shifted.getExtension().getParameter(43).getValue());
    }

    @Test
    public void resetValueInVariableListStoresTheValueAnew() {
        Parser parser = host.Parsers.save("Bank", "Balance", "+100");
        Variable balance = parser.getVariables().iterator().next();
        balance.setCumulative(true);
        EntityStore.getInstance().save(parser);
        // Delivering a matching message to "+100" gives the variable a stored value before the
        // reset. The expected "0" after the reset equals the default value that Parsers.save gives
        // the variable.
        host.IncomingSms.deliver("+100", "Balance 120.5", 1700000000000L);
        ParserActivity activity = editParser(0);
        step(activity, R.id.action_parser_variables);
        rowMenu(((ParserVariablesFragment) shown(activity)).variableList, 0, R.id.action_variable_reset);
        assertEquals("0", EntityStore.getInstance().getVariableHistory(0, balance.getId()).getValue());
    }

    @Test
    public void rowsAddedAndCopied() {
        Group date = storedParser("Bank", 1).getGroups().iterator().next();
        ParserActivity activity = editParser(0);
        step(activity, R.id.action_parser_rows);
        ParserRowsFragment rows = (ParserRowsFragment) shown(activity);
        // Copying the stored row first means the saved parser ends up with three rows: the
        // original, its copy and the added row.
        rowMenu(rows.rowList, 0, R.id.copy);
        shadowOf(activity).clickMenuItem(R.id.add_row);
        idle();
        RowEditFragment row = (RowEditFragment) shown(activity);
        row.captionEdit.setText("Paid on");
        row.splitterEdit.setText("-");
        row.operationCheck.performClick();
        // backStepText opens a popup. Choosing the item at index 2 is asserted below to give a
        // back step of 2.
        row.backStepText.performClick();
        PopupMenu backStep = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(backStep).getOnMenuItemClickListener().onMenuItemClick(backStep.getMenu().getItem(2));
        menuItem(row, "Date");
        // Picking "Date" opens the operand dialog tagged "dialog". Its save_button adds the type-7
        // operand that names the date group.
        dialog(activity).findViewById(R.id.save_button).performClick();
        idle();
        done(activity);
        assertTrue(shown(activity) instanceof ParserRowsFragment);
        step(activity, R.id.action_parser_save);

        Parser saved = (Parser) EntityStore.getInstance().getAllParsers().get(0);
        List<String> captions = new ArrayList<>();
        Row added = null;
        for (Row each : saved.getRows()) {
            captions.add(each.getCaption());
            if (each.getCaption().equals("Paid on")) {
                added = each;
            }
        }
        Collections.sort(captions);
        // The copy's caption is the original caption followed by the copy string resource. Reading
        // it from resources keeps the test in line with the app's wording.
        String copy = "Last date" + activity.getResources().getText(R.string.copy);
        assertEquals(Arrays.asList("Last date", copy, "Paid on"), captions);
        assertTrue(added.isOperation());
        assertEquals(2, added.getBackStep());
        assertEquals("-", added.getSplitter());
        ExpressionOperand operand = added.getExpression().getExpressionOperands().iterator().next();
        assertEquals(7, operand.getType());
        assertEquals(date.getId(), operand.getIdEntity());
    }

    static ParserListFragment parserList() {
        // MainActivity shows the parser list on start here, so its shown fragment is cast
        // directly.
        return (ParserListFragment) shown(start(MainActivity.class, null));
    }

    static List<String> captions() {
        // Builds strings of the form "caption:order" and sorts them, so the checks do not depend
        // on store order. For example, after Shop is moved up the list reads "Bank:2", "Shop:1".
        List<String> captions = new ArrayList<>();
        for (Object parser : EntityStore.getInstance().getAllParsers()) {
            captions.add(((Parser) parser).getCaption() + ":" + ((Parser) parser).getOrderNumber());
        }
        Collections.sort(captions);
        return captions;
    }

    @Test
    public void duplicateMakesCopyWithCaptionSuffix() {
        Parser bank = storedParser("Bank", 1);
        ParserListFragment list = parserList();
        // In this list the action_menu_delete item is the one that makes the copy. The adapter
        // then holds two entries, and the copy has a new id for its group.
        rowMenu(list.recyclerView, 0, R.id.action_menu_delete);
        assertEquals(2, list.adapter.getItemCount());
        Parser copy = null;
        for (Object parser : EntityStore.getInstance().getAllParsers()) {
            if (!((Parser) parser).getId().equals(bank.getId())) {
                copy = (Parser) parser;
            }
        }
        assertEquals("Bank (copy)", copy.getCaption());
        assertEquals(1, copy.getGroups().size());
        assertEquals(1, copy.getRows().size());
        assertFalse(copy.getGroups().iterator().next().getId().equals(bank.getGroups().iterator().next().getId()));
    }

    @Test
    public void deleteRemovesParserAndItsPartsUnlessSomethingUsesIt() throws Exception {
        Parser bank = storedParser("Bank", 1);
        Parser shop = storedParser("Shop", 2);
        Profile profile = new Profile();
        profile.setCaption("Evening");
        profile.setScheduleExpression(new Expression());
        // A profile whose schedule expression names Bank through a type-35 operand. Because of it,
        // removing Bank shows a summary that lists "Profile: Evening".
        ExpressionEvaluator.addOperand(profile.getScheduleExpression(), new ExpressionOperand(35, bank.getId()));
        profile.setTaskExpression(new Expression());
        EntityStore.getInstance().save(profile);
        ParserListFragment list = parserList();

        rowMenu(list.recyclerView, 0, R.id.action_menu_remove);
        View summary = dialog(list.requireActivity());
        assertTrue(texts(summary).toString(), texts(summary).contains("Profile: Evening"));
        // ok_button closes the summary without deleting, and captions() later confirms that Bank
        // is still stored.
        summary.findViewById(R.id.ok_button).performClick();
        idle();

        rowMenu(list.recyclerView, 1, R.id.action_menu_remove);
        // Nothing uses Shop, so its dialog offers button_ok, which deletes Shop along with its
        // group and row. The store keeps only Bank's single group and single row.
        dialog(list.requireActivity()).findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals(Arrays.asList("Bank:1"), captions());
        assertEquals(1, list.adapter.getItemCount());
        assertEquals(null, EntityStore.getInstance().getGroup(shop.getGroups().iterator().next().getId()));
        assertEquals(1, EntityStore.getInstance().getGroupDao().countOf());
        assertEquals(1, EntityStore.getInstance().getRowDao().countOf());
    }

    @Test
    public void moveUpSwapsOrder() {
        storedParser("Bank", 1);
        storedParser("Shop", 2);
        ParserListFragment list = parserList();
        // Moving the second entry up swaps the two order numbers, 1 and 2, and also reorders the
        // adapter's list of parsers.
        rowMenu(list.recyclerView, 1, R.id.action_menu_up);
        assertEquals(Arrays.asList("Bank:2", "Shop:1"), captions());
        assertEquals("Shop", list.parsers.get(0).getCaption());
    }

    @Test
    public void parserMadeInEditorComesBackWhole() {
        ParserActivity activity = newParserWithSender("Bank", "+100");
        step(activity, R.id.action_parser_groups);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        idle();
        GroupEditFragment group = (GroupEditFragment) shown(activity);
        group.captionEdit.setText("Amount");
        group.valueTypeView.numberButton.performClick();
        group.operandMenuButton.performClick();
        idle();
        ((OperandEditFragment) shown(activity)).valueInput.setText("(\\d+\\.\\d\\d)");
        // The first done closes the operand editor, and the second closes the group editor.
        done(activity);
        done(activity);

        step(activity, R.id.action_parser_variables);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        idle();
        VariableEditFragment variable = (VariableEditFragment) shown(activity);
        variable.captionInput.setText("Total");
        variable.valueTypeView.numberButton.performClick();
        // menuItem picks the entry by its caption, so the variable's operand ends up naming the
        // Amount group's id.
        menuItem(variable, "Amount");
        done(activity);

        step(activity, R.id.action_parser_rows);
        shadowOf(activity).clickMenuItem(R.id.add_row);
        idle();
        RowEditFragment row = (RowEditFragment) shown(activity);
        row.captionEdit.setText("Spent");
        menuItem(row, "Total");
        dialog(activity).findViewById(R.id.save_button).performClick();
        idle();
        done(activity);
        step(activity, R.id.action_parser_save);
        assertTrue(activity.isFinishing());

        // Reads the parser again by id, the same read EntityStoreTest uses, so the check covers
        // the parts as they were stored.
        Parser saved = EntityStore.getInstance().getParser(((Parser) EntityStore.getInstance().getAllParsers().get(0)).getId());
        assertEquals("Bank", saved.getCaption());
        assertEquals("+100", saved.getPhones().iterator().next().getValue());
        Group amount = saved.getGroups().iterator().next();
        assertEquals("Amount", amount.getCaption());
        assertEquals(2, amount.getType());
        assertEquals("(\\d+\\.\\d\\d)", amount.getExpression().getExpressionOperands().iterator().next().getValue());
        Variable total = saved.getVariables().iterator().next();
        assertEquals("Total", total.getCaption());
        assertEquals(amount.getId(), total.getExpression().getExpressionOperands().iterator().next().getIdEntity());
        Row spent = saved.getRows().iterator().next();
        assertEquals("Spent", spent.getCaption());
        assertEquals(total.getId(), spent.getExpression().getExpressionOperands().iterator().next().getIdEntity());
    }

    /** Taps the editor's image label and picks the item of the image menu. */
    static void imageMenu(ParserActivity activity, int itemId) {
        ((ParserEditFragment) shown(activity)).imageLabel.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePickedFromGalleryAndRemoved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ParserActivity activity = addParser();
        ((ParserEditFragment) shown(activity)).captionInput.setText("Bank");
        // The pick item must start ACTION_PICK on the external images uri for a result, as the
        // next assertions check.
        imageMenu(activity, R.id.pick_image_parser);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The gallery answers with a picture of the user's.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800x400 PNG is registered for the picture's uri. The supplier returns a new stream
        // each time it is called, so the app can open the uri more than once.
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers the gallery's answer to the request the activity started, as the system does on
        // return.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();

        ParserEditFragment editor = (ParserEditFragment) shown(activity);
        assertEquals("Bank", editor.captionInput.getText().toString());
        assertTrue(editor.imageView.getDrawable() != null);
        String image = editor.parser.getImage();
        File file = new File(activity.getFilesDir(), image);
        assertTrue(file.exists());
        // The stored file must be the screen's width wide and a quarter of that high, whatever the
        // shape of the 800x400 source. For example, a screen 320 px wide gives a 320x80 file.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, saved.getWidth());
        assertEquals(width / 4, saved.getHeight());
        step(activity, R.id.action_parser_save);
        assertEquals(image, ((Parser) EntityStore.getInstance().getAllParsers().get(0)).getImage());

        activity = editParser(0);
        assertTrue(((ParserEditFragment) shown(activity)).imageView.getDrawable() != null);
        // After a fresh open from the list, remove_image_parser clears the image name on the
        // parser being edited.
        imageMenu(activity, R.id.remove_image_parser);
        assertEquals(null, ((ParserEditFragment) shown(activity)).parser.getImage());
    }

    @Test
    public void groupsDuplicatedAndDeletedInTheList() {
        storedParser("Bank", 1);
        ParserActivity activity = editParser(0);
        step(activity, R.id.action_parser_groups);
        GroupListFragment groups = (GroupListFragment) shown(activity);
        // The row uses this group, so the delete only shows a summary naming "Row: Last date". Its
        // ok_button keeps the group, so the duplicate below brings the count to two.
        rowMenu(groups.groupRecycler, 0, R.id.action_delete);
        View summary = dialog(activity);
        assertTrue(texts(summary).toString(), texts(summary).contains("Row: Last date"));
        summary.findViewById(R.id.ok_button).performClick();
        idle();

        rowMenu(groups.groupRecycler, 0, R.id.action_phone_duplicate);
        assertEquals(2, groups.groupAdapter.getItemCount());
        assertEquals("Date (copy)", ((Group) groups.groupAdapter.items.get(1)).getCaption());
        // Nothing uses the copy, so its dialog offers button_ok, and deleting it leaves only the
        // original "Date" group.
        rowMenu(groups.groupRecycler, 1, R.id.action_delete);
        dialog(activity).findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals(1, groups.groupAdapter.getItemCount());
        step(activity, R.id.action_parser_save);
        Parser saved = (Parser) EntityStore.getInstance().getAllParsers().get(0);
        assertEquals(1, saved.getGroups().size());
        assertEquals("Date", saved.getGroups().iterator().next().getCaption());
    }
}

