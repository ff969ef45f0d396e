/*
 * Edits a task whose extension holds both a value text, stored as parameter 9, and an expression
 * of typed operands in an ExpressionView. Picker results add operands by request code or open the
 * task operand editor. validate checks that operands exist and are balanced, and readTask writes
 * the caption, value text and operands back into the task. A deferred action goes through
 * runWhenReady, so it waits until the shared view model has loaded.
 */
package app.task.editor;

import layout.InflateOptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.expression.operand.OperandRenderer;
import app.parser.actions.MiscUtils;
import app.parser.actions.TaskOperandListener;
import app.parser.ui2.SwitchDelegate;
import app.settings.ToastHelper;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.ExpressionView;

import app.core.AppContextHolder;

import java.util.ArrayList;

/**
 * Like ExpressionFragment, but it also stores the value text as parameter 9. Test is not
 * overridden here, so it uses the base test with dispatcher kind 0.
 */
public class ExpressionTextFragment extends TaskEditorFragment {
    public static final int NO_REQUEST3 = 0;
    public Task task;
    public ExpressionView expressionView;
    public EditText captionInput, valueInput;
    public final SwitchDelegate insertHandler = new SwitchDelegate(5, this);
    public OperandRenderer operandPicker;
    public TaskOperandListener operandListener;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other method reads this task, so the fragment must be created with this argument
        // set.
        this.task = (Task) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623949, menu);
        menu.findItem(R.id.actionSave).setTitle(R.string.label_test);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wrapper = inflateContent(inflater, container, 2131492958, new InflateOptions(false, false, true, null), 0, 0);
        this.captionInput = (EditText) wrapper.findViewById(R.id.editCaption);
        this.valueInput = (EditText) wrapper.findViewById(R.id.editValue);
        this.expressionView = (ExpressionView) wrapper.findViewById(R.id.expressionView);
        this.captionInput.setText(this.task.getCaption());
        runWhenReady(new androidx.activity.DeferredAction(26, this));
        return wrapper;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so a request 46 that arrives afterwards is ignored by the null
        // check in onResult.
        this.operandListener = null;
    }

    @Override
    public final String getTitle() {
        return requireContext().getResources().getString(2131886815);
    }

    @Override
    public final void onResult(int requestFrom, String data) {
        // Codes 84, 36 and 37 add operands of types 44, 7 and 8 named by data. Code 45 opens the
        // operand picker for type 10, code 46 opens the task operand editor, and any other code
        // goes to the base class.
        if (requestFrom != 84) {
            if (requestFrom != 45) {
                if (requestFrom != 36) {
                    if (requestFrom != 37) {
                        if (requestFrom == 46) {
                            if (this.operandListener != null) {
                                // readTask runs first, so the editor gets the task with the
                                // current caption, value text and operands already written in.
                                this.operandListener.openTaskOperandEditor(readTask(), new ExpressionOperand(11));
                                return;
                            }
                            return;
                        }
                        super.onResult(requestFrom, data);
                        return;
                    }
                    MiscUtils.addOperandWithName(8, data, (ExpressionView)this.expressionView);
                    return;
                }
                MiscUtils.addOperandWithName(7, data, (ExpressionView)this.expressionView);
                return;
            }
            // operandPicker must be set before request 45 arrives, or this call throws.
            this.operandPicker.pickOperand(new ExpressionOperand(10), false);
            return;
        }
        MiscUtils.addOperandWithName(44, data, (ExpressionView)this.expressionView);
    }


    @Override
    public final boolean validate() {
        if (!super.validate()) {
            return false;
        }

        ArrayList<ExpressionOperand> operands = this.expressionView.getExpressionOperands();

        // An empty expression gets its own message, separate from the balance one.
        if (operands.size() == 0) {
            ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showPrefixedResource(2131886233);

            return false;
        }

        // Type 13 may never outnumber type 12, type 37 needs more type 12 than type 14,
        // and types 12 and 14 must be equal in the end
        int groupCount = 0;
        int rowCount = 0;
        int varCount = 0;
        boolean isValid = true;
        int i = 0;
        while (true) {
            if (i >= operands.size()) {
                break;
            }
            int type = (operands.get(i)).getType();
            // Type 37 is judged by the counts of the operands before it and is never counted
            // itself.
            if (type == 37) {
                if (groupCount == 0 || groupCount == varCount) {
                    isValid = false;
                    break;
                }
            } else {
                switch (type) {
                    case  12:
                        groupCount++;
                        break;
                    case  13:
                        rowCount++;
                        break;
                    case  14:
                        varCount++;
                        break;
                }
            }
            // The row limit is checked after every operand, so the first excess type 13 stops the
            // loop.
            if (rowCount <= groupCount) {
                i++;
            } else {
                isValid = false;
                break;
            }
        }

        // Example: 12, 12, 14, 37, 14 passes, since at 37 there are two type 12 and one type 14,
        // and both counts end at 2. By contrast, 12, 14, 37 fails at 37 because the counts are
        // equal there.
        if (isValid && (groupCount != varCount || rowCount > groupCount)) {
            isValid = false;
        }
        if (!isValid) {
            ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showPrefixedResource(2131886235);
            return false;
        }


        return true;
    }

    @Override
    public final Task readTask() {
        this.task.setCaption(this.captionInput.getText().toString());
        if (this.task.getExtension() == null) {
            this.task.setExtension(new Extension());
        }
        // Parameter 9 is rewritten on every read, and is an empty string when the field is empty.
        this.task.getExtension().setParameter(9, this.valueInput.getText().toString());
        if (this.task.getExtension().getExpression() == null) {
            this.task.getExtension().setExpression(new Expression());
        }
        // attachOperands gets an expression that the lines above create if it is missing.
        this.expressionView.attachOperands(this.task.getExtension().getExpression());
        return this.task;
    }
}
