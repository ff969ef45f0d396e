/*
 * Edits a task whose extension holds only an operand expression. onCreate reads the task from the
 * arguments. onCreateView shows the task's caption and loads a copy of its operands into the
 * expression view, with a single insert-item section. onResult appends operands of two types on
 * request. validate rejects empty expressions, and readTask writes the caption and the view's
 * operands back into the same task object.
 */
package app.task.editor;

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

import app.charts.TaskParserViewModel;
import app.expression.operand.OperandRenderer;
import app.parser.actions.MiscUtils;
import app.settings.ToastHelper;
import app.ui.editor.MenuItemList;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.ExpressionView;

import app.ui.items.ItemSection;

import app.core.AppContextHolder;

import java.util.ArrayList;

public class ExpressionTaskFragment extends TaskEditorFragment {
    /**
     * Held for the fragment's life; readTask mutates and returns this same instance.
     */
    public Task task;
    public EditText captionInput;
    public ExpressionView expressionView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.task = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_task_editor, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The menu inflated above holds Test (action_run_task), not the base's actionSave; it
        // tests the pattern as the base's item does.
        if (item.getItemId() == R.id.action_run_task) {
            showProgress();
            // readTask runs before the save, so edits still in the fields are part of the saved
            // task.
            TaskParserViewModel.saveTask(readTask(), new ActionDispatcher(NO_REQUEST, this));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The section list handed to inflateContent holds a single insert-item section backed by
        // MenuItemList.
        ArrayList items = new ArrayList();
        items.add(new ItemSection(R.string.title_insert_item, new MenuItemList(this)));

        // The section list goes in the fourth options argument, where the other editors in this
        // package pass null.
        View rootView = inflateContent(inflater, container, R.layout.edit_task_expression, new InflateOptions(false, false, true, items), 0, 0);
        this.captionInput = rootView.findViewById(R.id.editText);
        this.expressionView = rootView.findViewById(R.id.expressionView);

        this.captionInput.setText(this.task.getCaption());

        // Operands are copied into a fresh list. A missing extension, expression or operand list
        // at any level leaves the list empty, so the view always receives a non-null list.
        ArrayList operands = new ArrayList();
        if(this.task.getExtension() != null &&
                this.task.getExtension().getExpression() != null &&
                this.task.getExtension().getExpression().getExpressionOperands() != null)
            operands.addAll(this.task.getExtension().getExpression().getExpressionOperands());

        OperandRenderer handler = new OperandRenderer(this, 3);
        // The view gets the renderer and the copied list, not the task's own operand list.
        this.expressionView.load(handler, operands);

        return rootView;
    }

    @Override
    public final String getTitle() {
        Context context = getActivity();
        return context.getResources().getString(R.string.title_expression_task_editor);
    }

    @Override
    public final void onResult(int requestTag, String requestArg)
    {
        // Tags 75 and 76 append operands of types 32 and 33. Placing type 33 at either end is only
        // caught later, in validate.
        switch(requestTag)
        {
            case 75:
                MiscUtils.addOperand(32, this.expressionView);
                break;
            case 76:
                MiscUtils.addOperand(33, this.expressionView);
                break;
            // Unlisted tags fall through to the base editor.
            default:
                super.onResult(requestTag, requestArg);
        }
    }

    @Override
    public final boolean validate()
    {
        // The base checks run first; the expression checks run only if they pass.
        boolean isValid = super.validate();
        if (isValid)
        {
            ArrayList<ExpressionOperand> operands = this.expressionView.getExpressionOperands();
            if (operands.size() == 0)
            {
                ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(R.string.err_task_condition_empty);
                return false;
            }

            // the expression may neither start nor end with an operand of type 33
            if (operands.get(0).getType() == 33 || operands.get(operands.size() - 1).getType() == 33)
            {
                ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(R.string.err_expression_result_string);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final Task readTask()
    {
        // No parameters are written here; only the caption and the expression change.
        this.task.setCaption(this.captionInput.getText().toString());

        if(this.task.getExtension() == null)
            this.task.setExtension(new Extension());

        // A missing extension or expression is created here, so a task loaded without them gets
        // them on its first read.
        if(this.task.getExtension().getExpression() == null)
            this.task.getExtension().setExpression(new Expression());

        // The task's expression takes whatever operands the view holds now.
        expressionView.attachOperands(this.task.getExtension().getExpression());

        return this.task;
    }
}
