/*
 * Expression-picker callbacks for the task screen. A chosen operand is added to an expression of
 * the task staged in the activity's view model, with the target picked by task type and parser
 * count, and the screen then returns to the fragment for the task type. openTaskOperandEditor
 * stages a copy of the task for type 11 operands and opens an operand selector. getTaskItems and
 * getEntities supply candidate lists by position.
 */
package app.parser.actions;

import app.expression.picker.ExpressionCallbacks;
import app.expression.picker.ExpressionPickerFragment;
import app.expression.picker.OperandSelectorFragment;
import app.parser.ui2.ExpressionEvaluator;

import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;

import java.util.ArrayList;

public final class TaskOperandListener implements ExpressionCallbacks {

    public final TaskActivity activity;

    public TaskOperandListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isRootExpression() {
        return false;
    }

    @Override
    public void reset() {
        activity.showFragmentForType();
    }

    @Override
    public void replaceOperand(ExpressionOperand selectedOperand, ExpressionOperand editOperand) {

    }

    /**
     * Also offers parsers at position 1, which getEntities does not.
     */
    public final ArrayList getTaskItems(int position) {
        return switch (position) {
            case 1 -> activity.getParsers();
            case 2 -> activity.getGroups();
            case 3 -> activity.getVariables();
            case 6 -> activity.getRows();
            default -> new ArrayList();
        };
    }

    public final void openTaskOperandEditor(Task task, ExpressionOperand expressionOperand) {
        // Open operand selector
        switch (expressionOperand.getType()) {
            // Only type 11 operands are handled; any other type stages and shows nothing.
            case 11 -> {
                // set task to view
                try {
                    // If cloning throws, the view model keeps its previous task and the selector
                    // still opens.
                    activity.getViewModel().setTask((Task) task.cloneEntity(false));
                } catch (Exception e) {
                }
                ExpressionPickerFragment fragment = OperandSelectorFragment.newInstance(expressionOperand);
                fragment.setListener(activity.getResetListener());
                activity.showFragment(fragment);
            }
        }
    }

    @Override
    public void setOperand(ExpressionOperand operand) {
        // Add operand to the task expression when the parser count is 1, otherwise to the parameter expression
        Expression expression;
        // Only task types 1 and 2 use the parser count. With a count other than 1, for example 0
        // or 2, the operand goes to parameter 6's expression, and the parameter and expression are
        // created first if missing.
        if (activity.getViewModel().getTask().getType() == 2 || activity.getViewModel().getTask().getType() == 1) {
            if (activity.getViewModel().getParserCount() == 1) {
                expression = activity.getViewModel().getTask().getExtension().getExpression();
            } else {
                Parameter parameter = activity.getViewModel().getTask().getExtension().getParameter(6);
                if (parameter == null) {
                    parameter = new Parameter();
                    parameter.setType(6);
                    activity.getViewModel().getTask().getExtension().setParameter(parameter);
                }
                if (parameter.getExpression() == null) {
                    Expression newExpression = new Expression();
                    parameter.setExpression(newExpression);
                }
                expression = parameter.getExpression();
            }
            ExpressionEvaluator.addOperand(expression, operand);
        } else if (activity.getViewModel().getTask().getType() == 6) {
            // Type 6 always uses the extension's expression. Any other task type adds nothing.
            expression = activity.getViewModel().getTask().getExtension().getExpression();
            ExpressionEvaluator.addOperand(expression, operand);
        }

        // Runs for every task type, including those where no operand was added.
        activity.showFragmentForType();
    }

    @Override
    public ArrayList getEntities(int expressionPosition, boolean b) {
        // Position 1 is not offered here, unlike getTaskItems; unlisted positions return a new
        // empty list.
        return switch (expressionPosition) {
            case 2 -> activity.getGroups();
            case 3 -> activity.getVariables();
            case 6 -> activity.getRows();
            default -> new ArrayList();
        };
    }
}
