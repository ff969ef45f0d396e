/*
 * Handles expression-picker callbacks for the profile screen, writing chosen operands into the
 * profile state held by the activity's view model and switching fragments. The mode field picks
 * the behaviour. Mode 0 edits the profile's task or schedule expression and returns to the edit
 * fragment, while any other mode edits the nested expression of the view model's selected operand.
 * getOperands and getEntities supply candidate lists by position. replaceOperand stores a copy of
 * the picked operand and then opens an editor fragment chosen by the operand's type.
 */
package app.parser.actions;

import android.os.Bundle;

import app.charts.ParserListViewModel;
import app.expression.picker.ExpressionCallbacks;
import app.expression.picker.ExpressionPickerFragment;
import app.expression.picker.OperandOptionsFragment;
import app.parser.ui.DateDiffFragment;
import app.parser.ui.DateRangeFragment;
import app.parser.ui.OptionsFragment;
import app.parser.ui.OperandSelector;
import app.parser.ui2.ExpressionEvaluator;
import fragments.ContentFragment;

import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

public final class ProfileActionListener implements ExpressionCallbacks, OperandSelector {

    // Selects which of the listener variants this instance acts as
    public final int mode;
    public final ProfileActivity activity;

    public ProfileActionListener(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean isRootExpression() {
        // Returns false in every mode.
        return false;
    }

    @Override
    public void reset() {
        // Mode 0 returns to the profile editor, while other modes reopen the options fragment for
        // the operand currently selected in the view model.
        switch (mode) {
            case 0 -> activity.showEditFragment();
            default -> {
                ExpressionPickerFragment fragment = OperandOptionsFragment.newInstance(activity.getViewModel().getSelectedExpression(), true);
                fragment.setListener(activity.getVariableListener());
                activity.showFragment(fragment);
            }
        }
    }

    @Override
    public ArrayList getOperands(int position) {
        ProfileActivity host = activity;
        // Same lists as getEntities except that position 4 (tasks) is not offered here; unlisted
        // positions get a new empty list.
        return switch (position) {
            case 1 -> ProfileActivity.getParsers(host);
            case 2 -> ProfileActivity.getGroups(host);
            case 3 -> ProfileActivity.getVariables(host);
            case 6 -> ProfileActivity.getRows(host);
            default -> new ArrayList();
        };
    }

    @Override
    public void setOperand(ExpressionOperand operand) {
        switch (mode) {
            case 0 -> {
                ParserListViewModel viewModel = activity.getViewModel();
                // The applied index picks the target: 1 means the task expression, and any other
                // value, for example 0 or 2, means the schedule expression.
                ExpressionEvaluator.addOperand(viewModel.getAppliedIndex() == 1 ? viewModel.getProfile().getTaskExpression() : viewModel.getProfile().getScheduleExpression(), operand);
                activity.showEditFragment();
            }
            default -> {
                // Needs a selected operand in the view model, such as the copy that replaceOperand
                // stores.
                ExpressionOperand editOperand = activity.getViewModel().getSelectedExpression();

                // Add operand to expression
                if (editOperand.getExtension() == null) {
                    // The extension and its expression are created on first use, so addOperand
                    // always receives a target expression.
                    MiscUtils.initExtension(editOperand);
                }
                if (editOperand.getExtension().getExpression() == null) {
                    Expression expression = new Expression();
                    editOperand.getExtension().setExpression(expression);
                }
                ExpressionEvaluator.addOperand(editOperand.getExtension().getExpression(), operand);

                // Only type 12 operands go back to the options fragment; for other types the
                // current fragment stays shown.
                if (editOperand.getType() == 12) {
                    ExpressionPickerFragment fragment = OperandOptionsFragment.newInstance(editOperand, true);
                    fragment.setListener(activity.getVariableListener());
                    activity.showFragment(fragment);
                }
            }
        }
    }

    @Override
    public ArrayList getEntities(int expressionPosition, boolean b) {
        ProfileActivity host = activity;
        return switch (expressionPosition) {
            case 1 -> ProfileActivity.getParsers(host);
            case 2 -> ProfileActivity.getGroups(host);
            case 3 -> ProfileActivity.getVariables(host);
            case 4 -> {
                // Copies the view model's tasks into a new list, so the returned list is separate
                // from the view model's collection.
                ArrayList tasks = new ArrayList<>();
                tasks.addAll(host.getViewModel().getTasks());
                yield tasks;
            }
            case 6 -> ProfileActivity.getRows(host);
            default -> new ArrayList();
        };
    }

    @Override
    public void replaceOperand(ExpressionOperand selectedOperand, ExpressionOperand editOperand) {
        try {
            // The picked operand is copied with cloneEntity(false) and becomes the selected
            // expression; if cloning throws, the previous selection stays and the method carries
            // on.
            activity.getViewModel().setSelectedExpression((ExpressionOperand) selectedOperand.cloneEntity(false));
        } catch (Exception e) {
        }

        ContentFragment fragment = null;
        // Types 61, 62 and 63 each get a fragment holding the operand under the ENTITY key with
        // DATES_ENABLED set to true, each wired to a different activity listener; any other type
        // leaves fragment null, so nothing is shown.
        switch (editOperand.getType()) {
            case 61 -> {
                DateRangeFragment dateRangeFragment = new DateRangeFragment();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", editOperand);
                args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", true);
                dateRangeFragment.setArguments(args);
                dateRangeFragment.selectionListener = activity.getEditListener();
                fragment = dateRangeFragment;
            }
            case 62 -> {
                DateDiffFragment dateDiffFragment = new DateDiffFragment();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", editOperand);
                args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", true);
                dateDiffFragment.setArguments(args);
                dateDiffFragment.selectionListener = activity.getSaveListener();
                fragment = dateDiffFragment;
            }
            case 63 -> {
                OptionsFragment dateTimeFragment = new OptionsFragment();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", editOperand);
                args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", true);
                dateTimeFragment.setArguments(args);
                dateTimeFragment.selectionListener = activity.getDeleteListener();
                fragment = dateTimeFragment;
            }
        }

        if (fragment != null) {
            activity.showFragment(fragment);
        }
    }
}
