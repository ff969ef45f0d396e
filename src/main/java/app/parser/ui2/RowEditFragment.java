/*
 * Edits one rule row: its caption, splitter, operation flag and back step, plus an expression
 * built in an ExpressionView from seven sections of operand menus. The row arrives in the fragment
 * arguments. getEntity copies the widgets back into it and attaches the view's operands to its
 * expression. Saving from the menu first checks the balance of open and close operands, then runs
 * an EntitySaveTask in the view model's coroutine scope. Result code 21 validates and adds the row
 * to the parser taken from the activity's step stack. onResult ignores every code until the view
 * model reports loaded.
 */
package app.parser.ui2;

import layout.InflateOptions;
import app.expression.operand.ValueOperandRenderer;
import app.parser.actions.MiscUtils;
import app.parser.actions.ParserMediaHandler;
import app.ui.items.ItemSection;
import app.ui.listeners.CheckedChangeListener;
import app.parser.ui.CallbackAdapter;
import app.charts.EntitySaveTask;
import app.charts.ParserViewModel;
import app.settings.ToastHelper;
import app.core.AppContextHolder;
import app.core.ContextProvider;

import editor.dialogs.ConfirmDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;

/**
 * Редактор правила: заголовок + выражение (ExpressionView) + backStep.
 */
public class RowEditFragment extends ParserFragmentBase {

    public static final int DEFAULT_INDEX = 0;
    public static final int viewState = 0;

    public ExpressionView expressionView;
    public EditText captionEdit;
    public EditText splitterEdit;
    public CheckBox operationCheck;
    public TextView backStepText;
    public View operationContainer;

    /**
     * Row read from the arguments in onCreate; getEntity changes and returns this same instance.
     */
    public Row row;
    public ParserMediaHandler actions;
    public ValueOperandRenderer expressionAdapter;

    /**
     * Handed to the expression adapter as its entity provider in setupExpression.
     */
    public final ExpressionEvaluator expressionListener = new ExpressionEvaluator(3, this);

    /**
     * A kind 0 delegate: its getEntities forwards to actions.getItemsWithSpecial(type, true), or
     * returns an empty list while actions is null.
     */
    public final SwitchDelegate expressionHandler = new SwitchDelegate(0, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        row = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<ItemSection> items = new ArrayList<>();
        // Section kinds 0 to 6 match the seven headings one to one. Kind 0 falls to
        // OperandMenuItems' default group, and kind 1 reads actions and the view model's parser
        // while it is being built.
        items.add(new ItemSection(R.string.operand_root_basics, new OperandMenuItems(this, 0)));
        items.add(new ItemSection(R.string.operand_root_sms, new OperandMenuItems(this, 1)));
        items.add(new ItemSection(R.string.operand_root_constants, new OperandMenuItems(this, 2)));
        items.add(new ItemSection(R.string.operand_root_variables, new OperandMenuItems(this, 3)));
        items.add(new ItemSection(R.string.operand_root_keys, new OperandMenuItems(this, 4)));
        items.add(new ItemSection(R.string.operand_root_bets, new OperandMenuItems(this, 5)));
        items.add(new ItemSection(R.string.operand_root_numbers, new OperandMenuItems(this, 6)));

        View view = inflateContent(inflater, container, R.layout.fragment_row_edit, new InflateOptions(false, false, true, items), Menu.NONE, Menu.NONE);
        captionEdit = view.findViewById(R.id.rowNameEdit);
        operationCheck = view.findViewById(R.id.operationCheck);
        operationContainer = view.findViewById(R.id.operationBackContainer);
        backStepText = view.findViewById(R.id.backStepText);
        splitterEdit = view.findViewById(R.id.rowSplitterEdit);
        expressionView = view.findViewById(R.id.expressionTextView);


        captionEdit.setText(row.getCaption());
        operationCheck.setChecked(row.isOperation());
        // backStepText is filled from the row here and parsed back with Integer.valueOf in
        // getEntity, so it has to hold a decimal integer.
        backStepText.setText(String.valueOf(row.getBackStep()));
        splitterEdit.setText(row.getSplitter());

        operationCheck.setOnCheckedChangeListener(new CheckedChangeListener(2, this));
        backStepText.setOnClickListener(new com.google.android.material.datepicker.SharedClickListener(13, this));

        // When the row is not an operation, the back-step container is hidden and its value set to
        // "0", so getEntity saves 0 whatever back step was stored.
        if (row.isOperation()) {
            operationContainer.setVisibility(View.VISIBLE);
        } else {
            operationContainer.setVisibility(View.GONE);
            backStepText.setText("0");
        }

        // The expression can be loaded only once the view model has its data; until then a
        // RowEditCallbacks is registered as the view model's load callback.
        if (viewModel.loaded) {
            setupExpression();
        } else {
            viewModel.loadCallback = new RowEditCallbacks(this);
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Nulling actions makes the operand, menu and save-to-parser paths skip their activity
        // work after the view is gone, since each checks it first.
        actions = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Invalid input falls through to the superclass without starting the save; validate
            // has already shown its error toast.
            if (!validate()) {
                return super.onOptionsItemSelected(item);
            }
            showProgress();
            ParserViewModel model = viewModel;
            BaseEntity entity = getEntity();
            // The task is given these callbacks, whose onResult hides the progress shown above and
            // displays the returned message or the success text.
            RowEditCallbacks callbacks = new RowEditCallbacks(this);
            // сохранение выполняется в корутине модели
            EntitySaveTask saveTask = new EntitySaveTask(model, entity, callbacks);
            BuildersKt.launch(model.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, saveTask);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(R.string.filter_rule);
    }

    @Override
    public final boolean validate() {
        // The superclass check must pass first; only then is the operand list inspected.
        if (super.validate()) {
            ArrayList<ExpressionOperand> operands = expressionView.getExpressionOperands();
            // An empty expression is rejected with its own message, separate from the
            // invalid-structure message below.
            if (operands.size() == 0) {
                ContextProvider holder = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                ((ToastHelper) holder.getInstance(context)).showPrefixedResource(R.string.error_expression_empty);
                return false;
            }

            boolean valid = true;
            int openCount = 0;
            int closeCount = 0;
            int orCount = 0;
            // Operands of type 12 count as opening, 14 as closing and 13 as or. Type 37 is
            // accepted only while some group is still open, and after each operand the running or
            // count may not exceed the open count. Tracing 12, 13, 37, 14: at 37, open is 1 and
            // close is 0, so it passes, and at the end 1 equals 1, so the expression is valid.
            // Starting with 13 fails at once because or 1 exceeds open 0, and starting with 37
            // fails because open is 0.
            for (int i = 0; i < operands.size(); i++) {
                switch (operands.get(i).getType()) {
                    case 12:
                        openCount++;
                        break;
                    case 13:
                        orCount++;
                        break;
                    case 14:
                        closeCount++;
                        break;
                    case 37:
                        // Equal counts mean every group opened so far is closed, so 12, 14, 37
                        // fails here.
                        if ((openCount == 0) || (openCount == closeCount)) {
                            valid = false;
                        }
                        break;
                }

                if (!valid || orCount > openCount) {
                    valid = false;
                    break;
                }
            }

            if (valid) {
                // The counts must also match at the end, so 12, 13 alone fails even though no
                // single step broke a rule.
                valid = openCount == closeCount;
            }

            if (!valid) {
                ContextProvider holder = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                ((ToastHelper) holder.getInstance(context)).showPrefixedResource(R.string.error_expression_invalid);
            }

            return valid;
        }
        return false;
    }

    @Override
    public final Row getEntity() {
        row.setCaption(captionEdit.getText().toString());
        row.setOperation(operationCheck.isChecked());
        // Throws NumberFormatException if backStepText does not hold an integer; the values set in
        // onCreateView do.
        row.setBackStep(Integer.valueOf(backStepText.getText().toString()));
        row.setSplitter(splitterEdit.getText().toString());

        // A row without an expression gets a new one, so attachOperands always has a target.
        if (row.getExpression() == null) {
            row.setExpression(new Expression());
        }
        expressionView.attachOperands(row.getExpression());

        return row;
    }

    @Override
    public final void onResult(int requestCode, String value) {
        // Results that arrive before the view model has loaded are dropped, because
        // expressionAdapter exists only after setupExpression runs.
        if (!viewModel.loaded) {
            return;
        }

        switch (requestCode) {
            // The codes follow three patterns. Some pass the current row and a new operand to
            // actions.onRowOperand. Some append an operand built from the returned value and open
            // its picker dialog. Others add a bare operand type through MiscUtils.addOperand.
            // Codes not listed do nothing.
            case 81:
                if (actions != null) {
                    actions.onRowOperand(getEntity(), new ExpressionOperand(37));
                }
                break;
            case 104:
                // value becomes the operand's payload. The operand is appended before its picker
                // opens, so the dialog edits an operand already in the view.
                ExpressionOperand opVal = new ExpressionOperand(46, value);
                expressionView.appendOperand(opVal);
                expressionAdapter.openPickerDialog(opVal);
                break;
            case 111:
                MiscUtils.addOperand(64, expressionView);
                break;
            case 36:
                ExpressionOperand opChar = new ExpressionOperand(7, value);
                expressionView.appendOperand(opChar);
                expressionAdapter.openPickerDialog(opChar);
                break;
            case 37:
                ExpressionOperand opFormat = new ExpressionOperand(8, value);
                expressionView.appendOperand(opFormat);
                expressionAdapter.openPickerDialog(opFormat);
                break;
            case 96:
                ExpressionOperand opLoad = new ExpressionOperand(50, value);
                expressionView.appendOperand(opLoad);
                expressionAdapter.openPickerDialog(opLoad);
                break;
            case 97:
                MiscUtils.addOperand(51, expressionView);
                break;
            case 45:
                // This code opens a picker for a type 10 operand instead of appending one
                // directly.
                expressionAdapter.pickOperand(new ExpressionOperand(10), false);
                break;
            case 46:
                if (actions != null) {
                    actions.onRowOperand(getEntity(), new ExpressionOperand(11));
                }
                break;
            case 47:
                if (actions != null) {
                    actions.onRowOperand(getEntity(), new ExpressionOperand(12));
                }
                break;
            case 48:
                MiscUtils.addOperand(14, expressionView);
                break;
            case 49:
                MiscUtils.addOperand(13, expressionView);
                break;
            case 107:
                if (actions != null) {
                    actions.onRowOperand(getEntity(), new ExpressionOperand(61));
                }
                break;
            case 108:
                if (actions != null) {
                    actions.onRowOperand(getEntity(), new ExpressionOperand(62));
                }
                break;
            case 109:
                if (actions != null) {
                    actions.onRowOperand(getEntity(), new ExpressionOperand(63));
                }
                break;
            case 21:
                // An invalid expression stops the move here; validate has already shown its toast.
                if (!validate()) {
                    return;
                }

                if (actions != null) {
                    // getEntity fills the row from the widgets first, so the row added to the
                    // parser carries the edited caption, flag, back step, splitter and expression.
                    Row tmpRow = (Row)getEntity();
                    ParserActivity activity = actions.activity;
                    Parser parser = (Parser)ParserActivity.popStep(activity);
                    App.services.getCache().clearCache();

                    parser.addRow(tmpRow);
                    ParserActivity.updateCurrentStepEntity(activity, parser);
                    activity.viewModel.enqueueParser(parser);
                    ParserActivity.openParserFilter(activity, parser, false);
                }
                break;
        }
    }

    @Override
    public final void onNavigateBack() {
        // Leaving asks whether to save the rule; the answer is handled by a CallbackAdapter with
        // code 5 bound to this fragment.
        ConfirmDialog dialog = ConfirmDialog.newInstance(getResources().getString(R.string.message_save_rule));
        dialog.callback = new CallbackAdapter(5, this);
        dialog.show(getActivity());
    }

    public final void setupExpression() {
        ArrayList<ExpressionOperand> elements = new ArrayList<>();
        // A missing expression or operand list loads the view empty instead of failing.
        if ((row.getExpression() != null) && (row.getExpression().getExpressionOperands() != null) && (row.getExpression().getExpressionOperands().size() > 0)) {
            elements.addAll(row.getExpression().getExpressionOperands());
        }

        // A new adapter is created on each call, and the fragment's evaluator and kind 0 delegate
        // are wired in before load, so the view has them from its first item.
        expressionAdapter = new ValueOperandRenderer(this);
        expressionAdapter.entityProvider = expressionListener;
        expressionAdapter.source = expressionHandler;
        expressionView.load(expressionAdapter, elements);
    }
}
