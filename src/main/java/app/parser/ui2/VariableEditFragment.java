/*
 * Edits one variable: its caption, cumulative flag, default value, splitter, value type with
 * date-time format, and an expression made of operands. onCreateView fills the inputs and six
 * pick-list sections. Results from menus and dialogs arrive in onResult by request code and either
 * add operands to the expression view or open the operand editor. Saving launches EntitySaveTask
 * with a listener carrying code 21; onResult for 21 then runs validate, including the operand
 * balance rules, and adds the variable to its parser. The variable from the arguments is edited in
 * place by getEntity.
 */
package app.parser.ui2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import layout.InflateOptions;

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

import app.charts.EntitySaveTask;
import app.charts.ParserViewModel;
import app.expression.operand.OperandRenderer;
import app.input.ActionListener2;
import app.parser.actions.MiscUtils;
import app.parser.actions.ParserActionHandler;
import app.parser.ui.CallbackAdapter;
import app.settings.ToastHelper;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.ExpressionView;
import com.eldebex.smsparser.parser.view.ValueTypeView;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import editor.dialogs.ConfirmDialog;
import app.ui.items.ItemSection;

import java.util.ArrayList;

public class VariableEditFragment extends ParserFragmentBase {
    public static final int defaultIndex = 0;
    /**
     * Shared with expressionAdapter as its entity provider.
     */
    public final SwitchDelegate menuListener = new SwitchDelegate(2, this);
    public Variable variable;
    public ParserActionHandler callback;
    public EditText captionInput;
    public CheckBox cumulativeCheckBox;
    public EditText defaultValueInput;
    public EditText splitterInput;
    public ExpressionView expressionView;
    public OperandRenderer expressionAdapter;
    public ValueTypeView valueTypeView;

    // Variables of the same parser except this one, headed by an entry for the current variable.
    public static ArrayList collectVariables(VariableEditFragment fragment) {
        // Returns an empty list when no callback is attached. The head entry is a fresh Variable
        // with a resource caption and the current variable's id, so picking it refers to this
        // variable.
        ArrayList list = new ArrayList<>();
        if (fragment.callback != null) {
            Variable current = new Variable();
            current.setCaption(fragment.getResources().getString(2131886206));
            current.setId(fragment.variable.getId());
            list.add(current);
            // Items from getOperands(3) are dropped when their id equals the current variable's.
            // The rest are kept only when their parser id equals the view-model parser's; an unset
            // view-model parser throws Kotlin's uninitialized-property exception.
            for (BaseEntity entity : (ArrayList<BaseEntity>) fragment.callback.getOperands(3)) {
                if (!entity.getId().equals(fragment.variable.getId())) {
                    String parserId = ((Variable) entity).getParser().getId();
                    BaseEntity parser = fragment.viewModel.parser;
                    if (parser == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mParser");
                        throw null;
                    }
                    if (parserId.equals(parser.getId())) {
                        list.add(entity);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.variable = (Variable) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623949, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList sections = new ArrayList<>();
        // Codes 0 to 5 choose each section's contents; code 1 reads callback and the view-model
        // parser while it is built, so both must be ready before the view is created.
        sections.add(new ItemSection(2131886518, new ParserChoiceList(this, 0)));
        sections.add(new ItemSection(2131886529, new ParserChoiceList(this, 1)));
        sections.add(new ItemSection(2131886442, new ParserChoiceList(this, 2)));
        sections.add(new ItemSection(2131886451, new ParserChoiceList(this, 3)));
        sections.add(new ItemSection(2131886447, new ParserChoiceList(this, 4)));
        sections.add(new ItemSection(2131886500, new ParserChoiceList(this, 5)));
        View view = inflateContent(inflater, container, 2131492966, new InflateOptions(false, false, true, sections), 0, 0);
        this.captionInput = view.findViewById(2131296509);
        this.cumulativeCheckBox = view.findViewById(2131296426);
        this.defaultValueInput = view.findViewById(2131296512);
        this.splitterInput = view.findViewById(2131296523);
        this.expressionView = view.findViewById(2131297049);
        this.valueTypeView = view.findViewById(2131297036);
        this.captionInput.setText(this.variable.getCaption());
        this.cumulativeCheckBox.setChecked(this.variable.isCumulative());
        this.defaultValueInput.setText(this.variable.getDefaultValue());
        this.splitterInput.setText(this.variable.getSplitter());
        String[] dateFormats = requireActivity().getResources().getStringArray(2130903040);
        this.valueTypeView.setDateFormat(dateFormats);
        this.valueTypeView.setValueType(this.variable.getType());
        // Only type 3 carries a date-time format into the view, and getEntity writes it back under
        // the same condition.
        if (this.variable.getType() == 3) {
            this.valueTypeView.setDateTimeFormat(this.variable.getDateTimeFormat());
        }
        ArrayList operands = new ArrayList<>();
        // A variable with no expression, or with null operands, starts with an empty expression;
        // the operands are copied into a new list before loading.
        if (this.variable.getExpression() != null && this.variable.getExpression().getExpressionOperands() != null) {
            operands.addAll(this.variable.getExpression().getExpressionOperands());
        }
        this.expressionAdapter = new OperandRenderer(this, 7);
        this.expressionAdapter.entityProvider = this.menuListener;
        this.expressionView.load(this.expressionAdapter, operands);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.callback = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // getEntity runs before the task starts, and the listener carries 21, the code onResult
        // treats as save; the event still goes on to the superclass afterwards.
        if (item.getItemId() == 2131296694) {
            showProgress();
            ParserViewModel viewModel = this.viewModel;
            BaseEntity entity = getEntity();
            ActionListener2 listener = new ActionListener2(21, this);
            EntitySaveTask task = new EntitySaveTask(viewModel, entity, listener);
            BuildersKt.launch(viewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String getTitle() {
        return requireActivity().getResources().getString(2131886792);
    }

    @Override
    public final void onResult(int requestCode, String data) {
        // The variable is added only when the form passes validate and a callback is attached.
        // After onDestroyView clears the callback, nothing happens.
        if (requestCode == 21) {
            if (validate()) {
                ParserActionHandler callback = this.callback;
                if (callback != null) {
                    Variable result = (Variable) getEntity();
                    ParserActivity activity = callback.activity;
                    // The entity popStep returns is used as the parser. The cache is cleared
                    // before the variable is added; that parser then becomes the current step
                    // entity, is queued, and has its options screen opened.
                    Parser parser = (Parser) ParserActivity.popStep(activity);
                    App.services.getCache().clearCache();
                    parser.addVariable(result);
                    ParserActivity.updateCurrentStepEntity(activity, parser);
                    activity.viewModel.enqueueParser(parser);
                    ParserActivity.openParserOptions(activity, parser, false);
                }
            }
            return;
        }
        // Codes 81, 46, 47 and 107 to 109 open the operand editor for this variable with a new
        // operand of the given type, and only when a callback is attached.
        if (requestCode == 81) {
            if (this.callback != null) {
                this.callback.openOperandEditor((Variable) getEntity(), new ExpressionOperand(37));
            }
            return;
        }
        // Codes 104, 36 and 37 add an operand of a fixed type named by data; 48 and 49 add one
        // with no name; any unknown code is ignored.
        if (requestCode == 104) {
            MiscUtils.addOperandWithName(46, data, this.expressionView);
            return;
        }
        if (requestCode == 36) {
            MiscUtils.addOperandWithName(7, data, this.expressionView);
            return;
        }
        if (requestCode == 37) {
            MiscUtils.addOperandWithName(8, data, this.expressionView);
            return;
        }
        switch (requestCode) {
            case 45:
                // Code 45 hands a new type 10 operand to the adapter's picker instead of adding it
                // directly.
                this.expressionAdapter.pickOperand(new ExpressionOperand(10), false);
                return;
            case 46:
                if (this.callback != null) {
                    this.callback.openOperandEditor((Variable) getEntity(), new ExpressionOperand(11));
                    return;
                }
                return;
            case 47:
                if (this.callback != null) {
                    this.callback.openOperandEditor((Variable) getEntity(), new ExpressionOperand(12));
                    return;
                }
                return;
            case 48:
                MiscUtils.addOperand(14, this.expressionView);
                return;
            case 49:
                MiscUtils.addOperand(13, this.expressionView);
                return;
            default:
                switch (requestCode) {
                    case 107:
                        if (this.callback != null) {
                            this.callback.openOperandEditor((Variable) getEntity(), new ExpressionOperand(61));
                            return;
                        }
                        return;
                    case 108:
                        if (this.callback != null) {
                            this.callback.openOperandEditor((Variable) getEntity(), new ExpressionOperand(62));
                            return;
                        }
                        return;
                    case 109:
                        if (this.callback != null) {
                            this.callback.openOperandEditor((Variable) getEntity(), new ExpressionOperand(63));
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public final void onNavigateBack() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getResources().getString(2131886200));
        dialog.callback = new CallbackAdapter(6, this);
        dialog.show(requireActivity());
    }

    @Override
    public final boolean validate() {
        // The superclass check runs first; the operand rules and then valueTypeView.validateInput
        // run only while everything before them has passed.
        boolean valid = super.validate();
        if (valid) {
            ArrayList<ExpressionOperand> operands = this.expressionView.getExpressionOperands();
            // An empty expression fails with its own toast message.
            if (operands.size() == 0) {
                ContextProvider defaults = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                // AppContextHolder.context must be set; otherwise Kotlin's uninitialized-property
                // exception is thrown instead of a toast being shown.
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ((ToastHelper) defaults.getInstance(context)).showPrefixedResource(2131886233);
                return false;
            }
            // operands of type 12 and 14 must pair up, type 13 may not outnumber type 12,
            // and a type 37 operand needs an unpaired type 12 before it
            boolean balanced = true;
            int numFirstArgsOperators = 0;
            int numSecondArgsOperators = 0;
            int numIsZeroOperators = 0;
            int i = 0;
            while (i < operands.size()) {
                int type = operands.get(i).getType();
                // Example: [12, 37, 14] passes, since at 37 there is one 12 and no 14; [12, 14,
                // 37] fails, because the only 12 is already paired when 37 arrives.
                if (type == 37) {
                    if (numFirstArgsOperators == 0 || numFirstArgsOperators == numIsZeroOperators) {
                        balanced = false;
                        break;
                    }
                } else {
                    switch (type) {
                        case 12:
                            numFirstArgsOperators++;
                            break;
                        case 13:
                            numSecondArgsOperators++;
                            break;
                        case 14:
                            numIsZeroOperators++;
                            break;
                        default:
                            break;
                    }
                }
                // This is checked after every operand, so [13, 12, 14] fails at the first item,
                // where the count of 13 (1) exceeds the count of 12 (0).
                if (numSecondArgsOperators > numFirstArgsOperators) {
                    balanced = false;
                    break;
                }
                i++;
            }
            // After the scan, each 12 needs a matching 14, so [12, 12, 14] fails here with one 14
            // short.
            if (balanced && (numFirstArgsOperators != numIsZeroOperators || numSecondArgsOperators > numFirstArgsOperators)) {
                balanced = false;
            }
            if (!balanced) {
                ContextProvider defaults = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ((ToastHelper) defaults.getInstance(context)).showPrefixedResource(2131886235);
            }
            valid = balanced;
        }
        if (valid) {
            // The value type input is checked last, and only when every operand rule held.
            return this.valueTypeView.validateInput();
        }
        return valid;
    }

    @Override
    public final BaseEntity getEntity() {
        // Writes every input into the variable from the arguments and returns that same object, so
        // the save path and the operand editor calls see the current values.
        this.variable.setCaption(this.captionInput.getText().toString());
        this.variable.setCumulative(this.cumulativeCheckBox.isChecked());
        this.variable.setDefaultValue(this.defaultValueInput.getText().toString());
        this.variable.setSplitter(this.splitterInput.getText().toString());
        // An Expression is created on first use so that attachOperands always has a target.
        if (this.variable.getExpression() == null) {
            this.variable.setExpression(new Expression());
        }
        this.expressionView.attachOperands(this.variable.getExpression());
        this.variable.setType(this.valueTypeView.getValueType());
        // For any other type, the previous date-time format stays on the variable unchanged.
        if (this.variable.getType() == 3) {
            this.variable.setDateTimeFormat(this.valueTypeView.getDateTimeFormat());
        }
        return this.variable;
    }
}
