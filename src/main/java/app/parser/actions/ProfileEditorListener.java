/*
 * Profile-screen listener that feeds candidate operand lists to a paged selector and adds chosen
 * operands to the nested expression of the view model's selected operand. openProfileEditor stores
 * a copy of a profile and the applied index in the view model, then opens an editor fragment
 * chosen by the operand's type. The mode field affects only getOperands, where mode 0 also offers
 * tasks at position 4.
 */
package app.parser.actions;

import android.os.Bundle;

import app.expression.picker.ExpressionPickerFragment;
import app.expression.picker.OperandOptionsFragment;
import app.parser.ui.PagedOperandSelector;
import app.parser.ui2.ExpressionEvaluator;
import fragments.ContentFragment;
import app.ui.editor.EditorFragment;

import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Profile;

import java.util.ArrayList;

public final class ProfileEditorListener implements PagedOperandSelector {

    // Selects which of the listener variants this instance acts as
    public final int mode;
    public final ProfileActivity activity;

    public ProfileEditorListener(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void reset() {
        // Reopens the options fragment for the selected operand, whatever the mode.
        ExpressionPickerFragment fragment = OperandOptionsFragment.newInstance(activity.getViewModel().getSelectedExpression(), true);
        fragment.setListener(activity.getVariableListener());
        activity.showFragment(fragment);
    }

    @Override
    public ArrayList getOperands(int position) {
        ProfileActivity host = activity;
        switch (mode) {
            case 0:
                return switch (position) {
                    case 1 -> ProfileActivity.getParsers(host);
                    case 2 -> ProfileActivity.getGroups(host);
                    case 3 -> ProfileActivity.getVariables(host);
                    case 4 -> {
                        // A new list holding the view model's tasks, kept separate from the view
                        // model's own collection.
                        ArrayList tasks = new ArrayList<>();
                        tasks.addAll(host.getViewModel().getTasks());
                        yield tasks;
                    }
                    case 6 -> ProfileActivity.getRows(host);
                    default -> new ArrayList();
                };
            default:
                return switch (position) {
                    case 1 -> ProfileActivity.getParsers(host);
                    case 2 -> ProfileActivity.getGroups(host);
                    case 3 -> ProfileActivity.getVariables(host);
                    case 6 -> ProfileActivity.getRows(host);
                    default -> new ArrayList();
                };
        }
    }

    @Override
    public void setOperand(ExpressionOperand operand) {
        // Needs a selected operand in the view model; its extension and expression are created on
        // first use before the operand is appended.
        ExpressionOperand editOperand = activity.getViewModel().getSelectedExpression();
        // Add operand to expression
        if (editOperand.getExtension() == null) {
            MiscUtils.initExtension(editOperand);
        }
        if (editOperand.getExtension().getExpression() == null) {
            Expression expression = new Expression();
            editOperand.getExtension().setExpression(expression);
        }
        ExpressionEvaluator.addOperand(editOperand.getExtension().getExpression(), operand);

        // Type 12 goes back to its options fragment, while other types leave the current fragment
        // showing.
        if (editOperand.getType() == 12) {
            ExpressionPickerFragment fragment = OperandOptionsFragment.newInstance(editOperand, true);
            fragment.setListener(activity.getVariableListener());
            activity.showFragment(fragment);
        }
    }

    public void openProfileEditor(Profile profile, ExpressionOperand expressionOperand, int appliedIndex) {
        // set profile to view
        try {
            // If cloning throws, the view model keeps its previous profile, but the applied index
            // and the editor are still set.
            activity.getViewModel().setProfile((Profile) profile.cloneEntity(false));
        } catch (Exception e) {
        }

        activity.getViewModel().setAppliedIndex(appliedIndex);

        // Open the editor for the operand type
        ContentFragment fragment = null;
        // Types 37 and 12 open the options fragment, and types 38 through 43 open an
        // EditorFragment holding the operand under the ENTITY key with the row listener. Any other
        // type shows nothing.
        switch (expressionOperand.getType()) {
            case 37 -> {
                OperandOptionsFragment operandFragment = OperandOptionsFragment.newInstance(expressionOperand, true);
                operandFragment.setListener(activity.getVariableListener());
                fragment = operandFragment;
            }
            case 12 -> {
                OperandOptionsFragment operandFragment = OperandOptionsFragment.newInstance(expressionOperand, true);
                operandFragment.setListener(activity.getVariableListener());
                fragment = operandFragment;
            }
            case 38, 39, 40, 41, 42, 43 -> {
                fragment = new EditorFragment();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", expressionOperand);
                fragment.setArguments(args);
                ((EditorFragment) fragment).setListener(activity.getRowListener());
            }
        }

        if (fragment != null) {
            activity.showFragment(fragment);
        }
    }
}
