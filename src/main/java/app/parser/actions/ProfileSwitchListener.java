/*
 * Profile-screen selector listener whose mode decides both how reset leaves the current step and
 * where a chosen operand goes. In reset, mode 0 tears down the view model's profile, lists and
 * loader and finishes the activity. Mode 1 returns to the edit fragment, and other modes reopen
 * the options fragment. In setOperand, only mode 1 targets the profile's schedule expression.
 * Every other mode, 0 included, targets the nested expression of the view model's selected
 * operand.
 */
package app.parser.actions;

import androidx.loader.content.Loader;

import app.charts.ParserListViewModel;
import app.expression.picker.ExpressionPickerFragment;
import app.expression.picker.OperandOptionsFragment;
import app.parser.ui.ListOperandSelector;
import app.parser.ui2.ExpressionEvaluator;

import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

public final class ProfileSwitchListener implements ListOperandSelector {

    // Selects which of the listener variants this instance acts as
    public final int mode;
    public final ProfileActivity activity;

    public ProfileSwitchListener(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void reset() {
        switch (mode) {
            case 0 -> {
                ParserListViewModel viewModel = activity.getViewModel();
                // Drops all profile state held by the view model before the activity finishes.
                viewModel.setProfile(null);
                viewModel.setLoadCallback(null);

                viewModel.getParsers().clear();
                viewModel.getTasks().clear();

                Loader loader = viewModel.getLoader();
                // Skipped when the view model holds no loader. Otherwise the view model is
                // unregistered as listener before the load is cancelled and stopped.
                if (loader != null) {
                    loader.unregisterListener(viewModel);
                    loader = viewModel.getLoader();
                    loader.cancelLoad();
                    loader = viewModel.getLoader();
                    loader.stopLoading();
                }
                activity.finish();
            }
            case 1 -> activity.showEditFragment();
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
        // Position 4 is not offered here; unlisted positions yield a new empty list.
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
            case 1 -> {
                // Mode 1 always appends to the schedule expression, with no applied-index choice,
                // and then returns to the edit fragment.
                Expression scheduleExpression = activity.getViewModel().getProfile().getScheduleExpression();
                ExpressionEvaluator.addOperand(scheduleExpression, operand);
                activity.showEditFragment();
            }
            default -> {
                ExpressionOperand editOperand = activity.getViewModel().getSelectedExpression();
                // The selected operand's extension and expression are created on first use before
                // the operand is appended.
                if (editOperand.getExtension() == null) {
                    MiscUtils.initExtension(editOperand);
                }
                if (editOperand.getExtension().getExpression() == null) {
                    Expression expression = new Expression();
                    editOperand.getExtension().setExpression(expression);
                }
                ExpressionEvaluator.addOperand(editOperand.getExtension().getExpression(), operand);

                // Only type 12 reopens the options fragment; other types leave the current
                // fragment showing.
                if (editOperand.getType() == 12) {
                    ExpressionPickerFragment fragment = OperandOptionsFragment.newInstance(editOperand, true);
                    fragment.setListener(activity.getVariableListener());
                    activity.showFragment(fragment);
                }
            }
        }
    }
}
