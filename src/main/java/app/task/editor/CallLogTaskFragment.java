/*
 * Edits a task whose extension holds three text parameters (55, 56 and 35) and an operand
 * expression. onCreate reads the task from the fragment arguments. onCreateView copies the task's
 * caption and parameters into the text fields, and readTask writes the fields and the expression
 * view back into that same task object. onResult routes numbered requests from the base editor:
 * some append operands to the expression view, and others pass the current task to the listener so
 * it can open another editor. Saving from the menu goes through readTask, while validate reads the
 * expression view directly.
 */
package app.task.editor;

import layout.InflateOptions;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.expression.operand.OperandRenderer;
import app.parser.actions.MiscUtils;
import app.parser.actions.TaskListener;
import app.parser.ui2.ExpressionEvaluator;
import app.settings.ToastHelper;
import app.widget.TaggedHolder;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.ExpressionView;

import app.core.AppContextHolder;

import java.util.ArrayList;

public class CallLogTaskFragment extends TaskEditorFragment
{
    /**
     * Passed as both trailing int arguments of inflateContent.
     */
    public static final int NONE = 0;

    public Task task;

    public EditText captionInput;
    public EditText param55Input;
    public EditText param56Input;
    public EditText param35Input;
    public ExpressionView expressionView;

    public ArrayList items;
    /**
     * Checked for null before each use in onResult; while it is null, the requests that open
     * another editor do nothing.
     */
    public TaskListener callback;
    public OperandRenderer operandPicker;

    public final ExpressionEvaluator actionHandler = new ExpressionEvaluator(9, this);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This field is the instance that readTask later mutates and returns, so edits accumulate
        // in it.
        this.task = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_task_editor, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflateContent(inflater, container, R.layout.edit_task_call_log, new InflateOptions(false, false, true, null), NONE, NONE);
        this.captionInput = rootView.findViewById(R.id.editText);
        this.param55Input = rootView.findViewById(R.id.editText6);
        this.param56Input = rootView.findViewById(R.id.editText2);
        this.param35Input = rootView.findViewById(R.id.editText3);
        this.expressionView = rootView.findViewById(R.id.expressionView);

        this.captionInput.setText(this.task.getCaption());

        // Without an extension, the three parameter fields keep their layout defaults; each field
        // is also filled only when its own parameter is present.
        if(this.task.getExtension() != null)
        {
            Parameter cfForwardParam = this.task.getExtension().getParameter(55);
            if(cfForwardParam != null)
                this.param55Input.setText(cfForwardParam.getValue());

            Parameter cfCancelParam = this.task.getExtension().getParameter(56);
            if(cfCancelParam != null)
                this.param56Input.setText(cfCancelParam.getValue());

            Parameter callTimeParam = this.task.getExtension().getParameter(35);
            if(callTimeParam != null)
                this.param35Input.setText(callTimeParam.getValue());
        }

        // Handed to runWhenReady instead of being run here, so its work does not happen inside
        // onCreateView.
        runWhenReady(new androidx.activity.DeferredAction(29, this));

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.action_run_task)
        {
            // The progress indicator shows before saving. readTask runs before saveTask, so the
            // saved task carries the current field values. The method still falls through to
            // super, so the base also sees the item.
            showProgress();
            this.viewModel.saveTask(readTask(), new ActionDispatcher(4, this));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String getTitle() {
        Context context = getActivity();
        return context.getResources().getString(R.string.title_call_log_task_editor);
    }

    @Override
    public final void onResult(int requestTag, String requestArg)
    {
        switch(requestTag)
        {
            // Cases 5, 6 and 7 pass readTask's result to openTaskTypeEditor with editor types 1, 2
            // and 3; reading first means the other editor sees unsaved field edits.
            case 5:
                if(this.callback != null)
                    this.callback.openTaskTypeEditor(1, readTask());
                break;
            case 6:
                // Type 2 also needs requestPermission for READ_CALL_LOG to return true; when it
                // returns false, nothing opens.
                if(this.callback != null && TaggedHolder.getInstance().requestPermission(this.getActivity(), Manifest.permission.READ_CALL_LOG))
                    this.callback.openTaskTypeEditor(2, readTask());
                break;
            case 7:
                if(this.callback != null)
                    this.callback.openTaskTypeEditor(3, readTask());
                break;
            // Cases 36, 37, 84, 96 and 99 append a named operand, using requestArg as the name,
            // with operand types 7, 8, 44, 50 and 55; case 97 appends type 51 without a name.
            case 36:
                MiscUtils.addOperandWithName(7, requestArg, this.expressionView);
                break;
            case 37:
                MiscUtils.addOperandWithName(8, requestArg, this.expressionView);
                break;
            case 45:
                this.operandPicker.pickOperand(new ExpressionOperand(10), false);
                break;
            case 46:
                if(this.callback != null)
                    this.callback.openTaskOperandEditor(readTask(), new ExpressionOperand(11));
                break;
            case 84:
                MiscUtils.addOperandWithName(44, requestArg, this.expressionView);
                break;
            case 96:
                MiscUtils.addOperandWithName(50, requestArg, this.expressionView);
                break;
            case 97:
                MiscUtils.addOperand(51, this.expressionView);
                break;
            case 99:
                MiscUtils.addOperandWithName(55, requestArg, this.expressionView);
                break;
            // Unlisted tags go to the base editor.
            default:
                super.onResult(requestTag, requestArg);
                break;
        }
    }

    @Override
    public final boolean validate()
    {
        // The base checks run first, and the operand check is reached only if they pass, so at
        // most one error toast from this method shows.
        boolean isValid = super.validate();
        if (isValid) {
            if (this.expressionView.getExpressionOperands().size() == 0) {
                ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(R.string.err_task_condition_empty);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final Task readTask()
    {
        // Field text is passed unchanged, so an empty field is passed as an empty string.
        this.task.setCaption(this.captionInput.getText().toString());

        // The extension and expression are created on demand, so a task that has neither can still
        // be read and saved.
        if(this.task.getExtension() == null)
            this.task.setExtension(new Extension());

        this.task.getExtension().setParameter(55, this.param55Input.getText().toString());
        this.task.getExtension().setParameter(56, this.param56Input.getText().toString());
        this.task.getExtension().setParameter(35, this.param35Input.getText().toString());

        if(this.task.getExtension().getExpression() == null)
            this.task.getExtension().setExpression(new Expression());

        // The view's operands are written into the task's expression, so the stored expression
        // matches whatever the view holds at this moment.
        expressionView.attachOperands(this.task.getExtension().getExpression());

        return this.task;
    }
}
