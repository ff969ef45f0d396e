/*
 * Lets the user build two expressions on a two-page ViewPager and saves them into a Task's
 * extension. onCreate reads the task and the starting page from the arguments, and onCreateView
 * binds the text fields and defers the rest of the setup. onResult turns menu action codes into
 * operands added on the current page, or into nested editors opened through the controller.
 * buildItems prepares a seven-section menu for each page, refreshItems shows the one matching
 * currentPage, and readTask copies every field back into the same Task before it is saved.
 */
package app.task.editor;

import kotlin.jvm.internal.Intrinsics;
import layout.InflateOptions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.expression.operand.OperandRenderer;
import app.parser.actions.MiscUtils;
import app.parser.actions.TaskListener;
import app.parser.ui.CallbackAdapter;
import app.settings.ToastHelper;
import app.ui.items.ItemGroup;
import app.ui.items.ItemSection;
import app.widget.TaggedHolder;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The editor for tasks made of two expressions, each one shown on its own pager page.
 * Besides the expressions it stores a caption, a value and, when there is more than one
 * task, the option picked with the radio buttons.
 */
public class ExpressionEditFragment extends TaskEditorFragment {

    public static final int constant = 0;

    // Task contains the data for the Task bean this fragment is currently editing
    public Task                task;

    public EditText            captionField;

    /**
     * Mirrors extension parameter 35: it is filled only if that parameter exists, and readTask
     * always writes it back, even as an empty string.
     */
    public EditText            valueField;

    /**
     * Its current item, 0 or 1, decides which expression and editor onResult, validate and
     * currentExpressionView act on.
     */
    public ViewPager           pager;

    /**
     * Holds the page 0 expression. readTask attaches its operands to the expression of extension
     * parameter type 6, not to the extension's own expression.
     */
    public ExpressionView      firstExpression;

    public OperandRenderer firstEditor;

    /**
     * Holds the page 1 expression, bound from R.id.second_editor; its operands go into the
     * extension's own expression.
     */
    public ExpressionView      secondExpression;

    public OperandRenderer secondEditor;

    // Which one of the two expressions is currently selected for editing
    public int                 currentPage;

    // Maps each radio button to the option it stands for
    public HashMap<RadioButton,Integer> radioValues;

    public RadioGroup radioGroup;

    /**
     * Holds the seven menu sections for page 0, rebuilt by buildItems; refreshItems shows them
     * when currentPage is 0.
     */
    public ArrayList firstItems;

    /**
     * Holds the seven sections for page 1, in the same order as firstItems; index 6 is the filter
     * section that ConditionEditFragment extends.
     */
    public ArrayList secondItems;

    public final CallbackAdapter clickListener = new CallbackAdapter(9, this);

    /**
     * Provides the parsers for the menu items and opens the nested editors
     */
    public TaskListener controller;


    /**
     * Requires arguments that carry the task parcelable under the ENTITY key. A missing POSITION
     * key makes getInt return 0, so editing starts on the first page.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        task = args.getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        currentPage = args.getInt("com.eldebex.smsparser.cleversms.extra.POSITION");
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.actions_index_fragment,menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,ViewGroup parent,Bundle savedInstanceState)
    {
        final InflateOptions options = new InflateOptions(false, false, true, null);
        final View fragmentView = inflateContent(inflater,parent,R.layout.fragment_editor_task,options,0,0);

        captionField = fragmentView.findViewById(R.id.caption_edit);
        valueField = fragmentView.findViewById(R.id.value_field);
        pager = fragmentView.findViewById(R.id.pager);
        secondExpression = fragmentView.findViewById(R.id.second_editor);
        radioGroup = fragmentView.findViewById(R.id.temporary_button_group);
        captionField.setText(task.getCaption());

        // The value field stays as inflated unless the task already has an extension holding
        // parameter 35.
        if (task.getExtension() != null) {
            Parameter parameter = task.getExtension().getParameter(35);
            if (parameter != null)
                valueField.setText(parameter.getValue());
        }

        runWhenReady(new androidx.activity.DeferredAction(28, this));

        return fragmentView;
    }

    @Override
    public final void onDestroyView()
    {
        // Because the controller is nulled here, onResult cases 5, 6, 7 and 46 and buildItems each
        // check it before use.
        super.onDestroyView();
        // Drop the controller reference
        controller = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // readTask runs before saving, so the task holds the current caption, value, option and
        // both expressions. The call still falls through to super, whose result is returned.
        if (item.getItemId() == R.id.actions_index_save) {
            showProgress();
            viewModel.saveTask(readTask(),new ActionDispatcher(3,this));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle()
    {
        return requireContext().getResources().getString(R.string.fragment_title_editor_task);
    }

    /**
     * Cases 5, 6 and 7 open the nested editor of kind 1, 2 or 3 with a fresh readTask snapshot and
     * the current page; with no controller they do nothing. Case 6 also needs the READ_CALL_LOG
     * permission and opens nothing when requestPermission returns false.
     */
    @Override
    public void onResult(int action, String extra)
    {
        switch (action) {

            case 5: {
                if (controller == null)
                    return;
                controller.openTaskEditorFor(readTask(), 1, pager.getCurrentItem());
                break;
            }
            case 6: {
                if (controller == null)
                    break;
                if (!TaggedHolder.getInstance().requestPermission(requireActivity(), "android.permission.READ_CALL_LOG"))
                    return;
                controller.openTaskEditorFor(readTask(), 2, pager.getCurrentItem());
                break;
            }
            case 7: {
                if (controller == null)
                    break;
                controller.openTaskEditorFor(readTask(), 3, pager.getCurrentItem());
                break;
            }
            // Adds a type 10 operand through the editor of the visible page: firstEditor on page
            // 0, secondEditor otherwise.
            case 45: {
                (pager.getCurrentItem() == 0 ? firstEditor : secondEditor)
                        .pickOperand(new ExpressionOperand(10),false);
                return;
            }
            case 46: {
                // Opens the operand editor for a type 11 operand with the current task and page,
                // but only while a controller is attached.
                if (controller != null)
                    controller.openTaskOperandEditorAt(readTask(), new ExpressionOperand(11), pager.getCurrentItem());
                return;
            }

           // Codes 36, 37, 84, 99 and 96 add operands of type 7, 8, 44, 55 and 50, carrying extra,
           // to the visible page's expression. ParserItemList2 emits 36 for the groups section and
           // 99 for the target selector, so the same group yields type 7 or type 55 depending on
           // the section it was picked from.
           case 36: {
                MiscUtils.addOperand(7, extra, currentExpressionView());
                return;
            }
            case 37: {
                MiscUtils.addOperand(8, extra, currentExpressionView());
                return;

            }
            case 84: {
                MiscUtils.addOperand(44, extra, currentExpressionView());
                return;
            }

            case 99: {
                MiscUtils.addOperand(55, extra, currentExpressionView());
                return;
            }

            case 96: {
                MiscUtils.addOperand(50, extra, currentExpressionView());
                return;
            }

            case 97: {
                // Type 51 takes no extra, so the string is dropped.
                MiscUtils.addOperand(51, currentExpressionView());
                return;
            }

            default: {
                super.onResult(action, extra);
            }
        }
    }

    /**
     * The checks run only when the parent check passes, and they stop at the first empty
     * expression. If both are empty, the pager jumps to page 0 and a single toast is shown.
     */
    @Override
    public final boolean validate()
    {
        boolean valid = super.validate();
        if (valid) {

            if (firstExpression.getExpressionOperands().size() == 0) {
                // Show the first page, its expression is empty
                pager.setCurrentItem(0);
                ContextProvider holder = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                if (context == null) {
                    // An unset application context throws here, so the throw after it is never
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ((ToastHelper) holder.getInstance(context)).showPrefixedResource(R.string.validation_no_expression);
                valid = false;
            }
            // valid is tested again so that an empty first page suppresses this second message.
            if (valid && secondExpression.getExpressionOperands().size() == 0) {
                pager.setCurrentItem(1);
                ContextProvider holder = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ((ToastHelper) holder.getInstance(context)).showPrefixedResource(R.string.validation_no_expression);
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Mutates and returns the same task instance, creating the extension on first use so every
     * later setParameter has a target.
     */
    @Override
    public final Task readTask()
    {
        task.setCaption(captionField.getText().toString());
        if (task.getExtension() == null)
            task.setExtension(new Extension());
        task.getExtension().setParameter(35,valueField.getText().toString());
        // The checked radio option is only stored when there is more than one task
        if (viewModel.getTasks().size() > 1) {
            // -1 marks that no button is checked. The loop visits every entry, so if several were
            // checked the last one iterated wins. When none is checked, parameter 32 is removed
            // rather than set to -1.
            int option = -1;
            for (RadioButton button:radioValues.keySet()) {
                if (button.isChecked()) {
                    option = radioValues.get(button);
                }
            }
            if (option >= 0)
                task.getExtension().setParameter(32,option);
            else
                task.getExtension().deleteParameter(32);
        }
        else {
            // With one task or none, parameter 32 is always removed, even if a button is checked.
            task.getExtension().deleteParameter(32);
        }
        // Expressions are created lazily so attachOperands always has a target.
        if (task.getExtension().getExpression() == null)
            task.getExtension().setExpression(new Expression());
        secondExpression.attachOperands(task.getExtension().getExpression());
        // Parameter type 6 is created and registered once if absent, then given its own expression
        // to hold the page 0 operands.
        Parameter attachedSelector = task.getExtension().getParameter(6);
        if (attachedSelector == null) {
            attachedSelector = new Parameter();
            attachedSelector.setType(6);
            task.getExtension().setParameter(attachedSelector);
        }
        if (attachedSelector.getExpression() == null)
            attachedSelector.setExpression(new Expression());
        firstExpression.attachOperands(attachedSelector.getExpression());
        return task;
    }

    /**
     * Collapses an open menu before swapping lists; any currentPage other than 0 shows
     * secondItems.
     */
    public final void refreshItems() {
        if (menuView.isExpanded())
            menuView.collapse();
        final int page = currentPage;
        menuView.setMenuItems(
                page == 0 ? firstItems : secondItems
        );
    }

    /**
     * Gives both pages sections in the fixed order groups, variables, rows, add task, add
     * function, target selector, filter. A parser adds entries only to sections whose collection
     * is non-null and non-empty, and a parser with groups feeds both the groups and
     * target-selector sections. Without a controller, the three parser sections and the target
     * selector stay empty, but the action sections are still added.
     */
    public void buildItems()
    {
        final ArrayList<ItemGroup> groups = new ArrayList<ItemGroup>();
        final ArrayList<ItemGroup> operands1 = new ArrayList<ItemGroup>();
        final ArrayList<ItemGroup> variables = new ArrayList<ItemGroup>();
        final ArrayList<ItemGroup> rows = new ArrayList<ItemGroup>();

        firstItems = new ArrayList<>();
        ParserItemList2 pil2;
        if (controller != null) {

            // The controller list is read once per page, and each entry is cast to Parser, so any
            // other entity fails the cast.
            for (BaseEntity entity:(ArrayList<BaseEntity>) controller.getTaskItems(1)) {
                Parser parser = (Parser) entity;
                if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                    // Page 0 uses list types 3 to 6 and page 1 uses 7, 0, 1 and 2; both sets give
                    // the same action codes, 36, 99, 37 and 84.
                    pil2 = new ParserItemList2(parser,3);
                    groups.add(new ItemGroup(parser.getCaption(),pil2));
                    pil2 = new ParserItemList2(parser,4);
                    operands1.add(new ItemGroup(parser.getCaption(),pil2));
                }
                if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                    pil2 = new ParserItemList2(parser,5);
                    variables.add(new ItemGroup(parser.getCaption(),pil2));
                }
                if (parser.getRows() != null && parser.getRows().size() > 0) {
                    pil2 = new ParserItemList2(parser,6);
                    rows.add(new ItemGroup(parser.getCaption(),pil2));
                }
            }
        }

        firstItems.add(new ItemSection(R.string.fragment_title_editor_group, groups));
        firstItems.add(new ItemSection(R.string.fragment_title_editor_variable,variables));
        firstItems.add(new ItemSection(R.string.fragment_title_editor_row,rows));
        // Page 0 action sections use ActionItemList codes 3, 4 and 5, which select the MiscUtils,
        // ArithmeticSelector and ExpressionSelector overloads; page 1 uses 0, 1 and 2.
        ActionItemList actions = new ActionItemList(this,3);
        firstItems.add(new ItemSection(R.string.section_add_task,actions));
        actions = new ActionItemList(this,4);
        firstItems.add(new ItemSection(R.string.section_add_function,actions));
        firstItems.add(new ItemSection(R.string.fragment_title_editor_target_selector,operands1));
        ActionItemList filters = new ActionItemList(this,5);
        firstItems.add(new ItemSection(R.string.fragment_title_editor_filter,filters));

        secondItems = new ArrayList<>();
        final ArrayList<ItemGroup> groups2 = new ArrayList<ItemGroup>();
        final ArrayList<ItemGroup> operands2 = new ArrayList<ItemGroup>();
        final ArrayList<ItemGroup> variables2 = new ArrayList<ItemGroup>();
        final ArrayList<ItemGroup> rows2 = new ArrayList<ItemGroup>();
        if (controller != null) {
            for (BaseEntity entity:(ArrayList<BaseEntity>) controller.getTaskItems(1)) {
                Parser parser = (Parser) entity;
                if (parser.getGroups() != null && parser.getGroups().size() > 0) {
                    pil2 = new ParserItemList2(parser,7);
                    groups2.add(new ItemGroup(parser.getCaption(),pil2));
                    pil2 = new ParserItemList2(parser,0);
                    operands2.add(new ItemGroup(parser.getCaption(),pil2));
                }
                if (parser.getVariables() != null && parser.getVariables().size() > 0) {
                    pil2 = new ParserItemList2(parser,1);
                    variables2.add(new ItemGroup(parser.getCaption(),pil2));
                }
                if (parser.getRows() != null && parser.getRows().size() > 0) {
                    pil2 = new ParserItemList2(parser,2);
                    rows2.add(new ItemGroup(parser.getCaption(),pil2));
                }
            }
        }

        secondItems.add(new ItemSection(R.string.fragment_title_editor_group, groups2));
        secondItems.add(new ItemSection(R.string.fragment_title_editor_variable,variables2));
        secondItems.add(new ItemSection(R.string.fragment_title_editor_row,rows2));

        actions = new ActionItemList(this,0);
        secondItems.add(new ItemSection(R.string.section_add_task,actions));
        actions = new ActionItemList(this,1);
        secondItems.add(new ItemSection(R.string.section_add_function,actions));
        secondItems.add(new ItemSection(R.string.fragment_title_editor_target_selector,operands2));
        filters = new ActionItemList(this,2);
        secondItems.add(new ItemSection(R.string.fragment_title_editor_filter,filters));

    }

    /**
     * Reads the pager directly rather than currentPage; any page other than 0 maps to
     * secondExpression.
     */
    public final ExpressionView currentExpressionView()
    {
        return pager.getCurrentItem() == 0 ? firstExpression : secondExpression;
    }
}
