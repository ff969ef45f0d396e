/*
 * Task-screen callbacks that stage a copy of a task in the activity's view model and then open a
 * picker fragment. openTaskTypeEditor and openTaskEditorFor store the statistic count, and the
 * latter also the parser count, then open a phone list. setItems reads those counts to type the
 * phone operand and to choose between the task's expression and parameter 6's expression.
 * openTaskOperandEditor and openTaskOperandEditorAt do the same staging for type 11 operands and
 * open an operand selector. The behaviour of reset depends on mode.
 */
package app.parser.actions;

import app.expression.picker.ExpressionPickerFragment;
import app.expression.picker.OperandSelectorFragment;
import app.parser.ui2.ExpressionEvaluator;
import services.AppServices;
import app.tasks2.ListCallback;
import app.tasks2.PhoneListFragment;

import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Task;

import java.util.ArrayList;

public final class TaskListener implements ListCallback {

    // Selects which of the listener variants this instance acts as
    public final int mode;
    public final TaskActivity activity;

    public TaskListener(TaskActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void reset() {
        switch (mode) {
            // Mode 0 resets and finishes the activity; any other mode shows the fragment for the
            // current task type.
            case 0 -> TaskActivity.resetAndFinish(activity);
            default -> activity.showFragmentForType();
        }
    }

    public void openTaskOperandEditor(Task task, ExpressionOperand expressionOperand) {
        // Open operand selector
        switch (expressionOperand.getType()) {
            // Only type 11 operands are handled; for any other type nothing is staged or shown.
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

    public void openTaskOperandEditorAt(Task task, ExpressionOperand expressionOperand, int position) {
        // Open operand selector
        switch (expressionOperand.getType()) {
            case 11 -> {
                // set task to view
                try {
                    activity.getViewModel().setTask((Task) task.cloneEntity(false));
                } catch (Exception e) {
                }
                // Stores position as the parser count, which setItems compares with 1 to pick the
                // target expression.
                activity.getViewModel().setParserCount(position);
                ExpressionPickerFragment fragment = OperandSelectorFragment.newInstance(expressionOperand);
                fragment.setListener(activity.getResetListener());
                activity.showFragment(fragment);
            }
        }
    }

    // Called with the phones selected in the phone list
    @Override
    public void setItems(ArrayList items) {
        // An empty selection adds nothing but still returns to the type fragment.
        if (items.size() > 0) {
            ArrayList operands = new ArrayList<>();
            ExpressionOperand expressionOperand = new ExpressionOperand();

            // Only the first selected phone is used; any further items are ignored.
            expressionOperand.setValue(((Phone) items.get(0)).getValue());
            // Statistic counts 1, 2 and 3 map to operand types 52, 53 and 54; for any other count
            // no type is set on the new operand.
            switch (activity.getViewModel().getStatisticCount()) {
                case 1 -> expressionOperand.setType(52);
                case 2 -> expressionOperand.setType(53);
                case 3 -> expressionOperand.setType(54);
            }
            operands.add(expressionOperand);

            // Add operand to the task expression when the parser count is 1, otherwise to the parameter expression
            if (activity.getViewModel().getParserCount() == 1) {
                // Parser count 1 appends to the task extension's own expression.
                for (ExpressionOperand expOperand : (ArrayList<ExpressionOperand>) operands) {
                    ExpressionEvaluator.addOperand(activity.getViewModel().getTask().getExtension().getExpression(), expOperand);
                }
            } else {
                // For any other parser count, parameter 6 and its expression are created on first
                // use, so a task without them ends up with an expression holding just this
                // operand.
                Parameter parameter = activity.getViewModel().getTask().getExtension().getParameter(6);
                if (parameter == null) {
                    parameter = new Parameter();
                    parameter.setType(6);
                    activity.getViewModel().getTask().getExtension().setParameter(parameter);
                }
                if (parameter.getExpression() == null) {
                    Expression expression = new Expression();
                    parameter.setExpression(expression);
                }
                for (ExpressionOperand expOperand : (ArrayList<ExpressionOperand>) operands) {
                    ExpressionEvaluator.addOperand(parameter.getExpression(), expOperand);
                }
            }
        }
        activity.showFragmentForType();
    }

    public void openTaskTypeEditor(int count, Task task) {
        // set task to view
        try {
            activity.getViewModel().setTask((Task) task.cloneEntity(false));
        } catch (Exception e) {
        }
        // setItems reads this count to choose the operand type; the parser count keeps whatever
        // value was stored before.
        activity.getViewModel().setStatisticCount(count);

        // Open phone list
        PhoneListFragment fragment = AppServices.createPhoneListFragment(count);
        fragment.listener = activity.getCancelListener();
        activity.showFragment(fragment);
    }

    public void openTaskEditorFor(Task task, int count, int position) {
        // set task, parser count and statistic count to view
        try {
            activity.getViewModel().setTask((Task) task.cloneEntity(false));
        } catch (Exception e) {
        }
        // Both counts are stored before the phone list opens, so they are in place for setItems.
        activity.getViewModel().setParserCount(position);
        activity.getViewModel().setStatisticCount(count);

        // Open phone list
        PhoneListFragment fragment = AppServices.createPhoneListFragment(count);
        fragment.listener = activity.getCancelListener();
        activity.showFragment(fragment);
    }

    public ArrayList getTaskItems(int position) {
        // Position 9 returns a new list copied from the view model's statistics, other listed
        // positions return the activity's lists, and unlisted positions return a new empty list.
        return switch (position) {
            case 1 -> activity.getParsers();
            case 2 -> activity.getGroups();
            case 3 -> activity.getVariables();
            case 6 -> activity.getRows();
            case 9 -> {
                ArrayList statistics = new ArrayList<>();
                statistics.addAll(activity.getViewModel().getStatistics());
                yield statistics;
            }
            default -> new ArrayList();
        };
    }
}
