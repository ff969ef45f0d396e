/*
 * Edits a task whose extension holds an expression built from typed operands in an ExpressionView.
 * Picker results add operands by request code, and the save item saves through a kind 1 dispatcher
 * that shows the first returned string. validate checks that operands are present and balanced,
 * and readTask writes the caption and operands back into the task. A deferred action goes through
 * runWhenReady, so it waits until the shared view model has loaded.
 */
package app.task.editor;

import layout.InflateOptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.charts.TaskParserViewModel;
import app.expression.operand.OperandRenderer;
import app.input.ActionListener2;
import app.parser.actions.MiscUtils;
import app.parser.ui2.ExpressionEvaluator;
import app.settings.ToastHelper;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.ExpressionView;

import app.core.AppContextHolder;

import java.util.ArrayList;

public class ExpressionFragment extends TaskEditorFragment {
    public static final int NO_REQUEST2 = 0;
    public EditText captionInput;
    public Task task;
    public ActionListener2 expressionDialog;
    public ExpressionView expressionView;
    public final ExpressionEvaluator insertHandler = new ExpressionEvaluator(8, this);
    public OperandRenderer operandPicker;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task must arrive in the arguments under this key; every later method reads it.
        this.task = (Task) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623949, menu);
        menu.findItem(R.id.actionSave).setTitle(R.string.label_test);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wrapper = inflateContent(inflater, container, 2131492956, new InflateOptions(false, false, true, null), 0, 0);
        this.captionInput = (EditText) wrapper.findViewById(R.id.editCaption);
        this.expressionView = (ExpressionView) wrapper.findViewById(R.id.expressionView);
        this.captionInput.setText(this.task.getCaption());
        runWhenReady(new androidx.activity.DeferredAction(25, this));
        return wrapper;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.expressionDialog = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSave) {
            showProgress();
            // The kind 1 dispatcher hides the progress and shows the first returned string in a
            // message dialog.
            TaskParserViewModel.saveTask(readTask(), new ActionDispatcher(1, this));
        }
        // The base class also sees this item and runs its own validate-and-save step with
        // dispatcher kind 0.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String getTitle() {
        return requireContext().getResources().getString(2131886814);
    }

    @Override
    public final void onResult(int requestFrom, String data) {
        // Request codes map to operand types: 84 adds type 44, 36 adds type 7 and 37 adds type 8,
        // each named by data. Code 45 opens the operand picker for a type 10 operand, and any
        // other code goes to the base class.
        if (requestFrom != 84) {
            if (requestFrom != 45) {
                if (requestFrom != 36) {
                    if (requestFrom != 37) {
                        super.onResult(requestFrom, data);
                        return;
                    }
                    MiscUtils.addOperandWithName(8, data, this.expressionView);
                    return;
                }
                MiscUtils.addOperandWithName(7, data, this.expressionView);
                return;
            }
            // operandPicker must be set before request 45 arrives, or this call throws.
            this.operandPicker.pickOperand(new ExpressionOperand(10), false);
            return;
        }
        MiscUtils.addOperandWithName(44, data, this.expressionView);
    }

    @Override
    public final boolean validate() {
        if (!super.validate()) {
            return false;
        }

        ArrayList<ExpressionOperand> operands = this.expressionView.getExpressionOperands();

        // An empty expression is refused with its own message before the balance check.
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
            int oType = operands.get(i).getType();
            // Type 37 is judged only by the counts of the operands before it and is never counted
            // itself.
            if (oType == 37) {
                if (groupCount == 0 || groupCount == varCount) {
                    isValid = false;
                    break;
                }
            } else {
                switch (oType) {
                    case 12:
                        groupCount++;
                        break;
                    case 13:
                        rowCount++;
                        break;
                    case 14:
                        varCount++;
                        break;
                }
            }
            // Checked after every operand, so a type 13 ahead of its type 12 fails at once; for
            // example, 13, 12, 14 fails on the first operand.
            if (rowCount <= groupCount) {
                i++;
            } else {
                isValid = false;
                break;
            }
        }

        // Example: 12, 37, 14 passes, since at 37 there is one type 12 and no type 14, and both
        // counts end at 1.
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
        if (this.task.getExtension().getExpression() == null) {
            this.task.getExtension().setExpression(new Expression());
        }
        // The extension and expression are created above so attachOperands has an expression to
        // write into.
        this.expressionView.attachOperands(this.task.getExtension().getExpression());
        return this.task;
    }
}
