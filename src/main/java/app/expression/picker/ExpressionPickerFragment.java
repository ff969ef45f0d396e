/*
 * Edits the expression held inside one ExpressionOperand passed in the fragment arguments.
 * onCreate reads the operand, and onCreateView inflates the layout with the subclass's
 * createMenuSections and loads the operand's existing sub-operands into the ExpressionView. Menu
 * picks come back through onResult as action ids: most append an operand of a fixed type to the
 * view, 21 validates and hands the result to the listener, and 107 to 109 ask the listener to
 * replace it. buildOperand attaches the view's operands to the same operand object before any of
 * those listener calls.
 */
package app.expression.picker;

import layout.InflateOptions;

import app.widget.ViewHolderController;

import fragments.ContentFragment;

import app.expression.operand.OperandRenderer;
import app.parser.actions.MiscUtils;
import app.settings.ToastHelper;

import app.core.AppContextHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;

public abstract class ExpressionPickerFragment extends ContentFragment {
    public final ViewHolderController handler = new ViewHolderController(28, this);
    public ExpressionCallbacks listener;
    public OperandRenderer menuAdapter;
    public ExpressionView expressionView;
    /**
     * Read from the arguments in onCreate; buildOperand mutates and returns this same instance
     * rather than a new one.
     */
    public ExpressionOperand operand;

    public abstract ArrayList createMenuSections();

    /**
     * Sets the host; it must be set before the view is created (see onCreateView).
     */
    public final void setListener(ExpressionCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getParcelable gives null when the key is absent, and onCreateView then fails on its
        // first operand.getExtension() call; OperandSelectorFragment.newInstance stores the
        // operand under this key.
        operand = (ExpressionOperand) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createMenuSections is called once per view creation, so the sections are rebuilt when
        // the view is recreated but not when the listener changes later.
        InflateOptions options = new InflateOptions(
                false,
                false,
                true,
                createMenuSections()
        );
        View view = inflateContent(inflater, container, 2131492944, options, 0, 0);
        expressionView = view.findViewById(R.id.expression);

        // A fresh list that stays empty when the operand has no extension, no expression or no
        // operand list, so a new operand opens with an empty view instead of failing.
        ArrayList existingOperands = new ArrayList();
        if (operand.getExtension() != null && operand.getExtension().getExpression() != null
                && operand.getExtension().getExpression().getExpressionOperands() != null) {
            existingOperands.addAll(operand.getExtension().getExpression().getExpressionOperands());
        }

        menuAdapter = new OperandRenderer(this, 0);
        menuAdapter.entityProvider = this.handler;
        expressionView.load(menuAdapter, existingOperands);
        return view;
    }

    @Override
    public final void onResult(int actionId, String id) {
        // Each case maps a menu action id to an operand type; for example 38 to 43 add types 1 to
        // 6 and 50 to 61 add types 15 to 26. Cases 36, 37 and 104 also pass the chosen entity id,
        // which the menu lists attach to their group and variable items. Ids with no case do
        // nothing.
        switch (actionId) {
            case 21:
                // Short-circuit order matters: validate shows its own toast on failure and stops
                // here, and with a null listener buildOperand is never called.
                if (validate() && listener != null) {
                    listener.setOperand(buildOperand());
                }
                break;
            case 36:
                MiscUtils.addOperandWithName(7, id, expressionView);
                break;
            case 37:
                MiscUtils.addOperandWithName(8, id, expressionView);
                break;
            case 38:
                MiscUtils.addOperand(1, expressionView);
                break;
            case 39:
                MiscUtils.addOperand(2, expressionView);
                break;
            case 40:
                MiscUtils.addOperand(3, expressionView);
                break;
            case 41:
                MiscUtils.addOperand(4, expressionView);
                break;
            case 42:
                MiscUtils.addOperand(5, expressionView);
                break;
            case 43:
                MiscUtils.addOperand(6, expressionView);
                break;
            case 44:
                // Types 9 and 10 go through the renderer's pickOperand rather than straight into
                // the view.
                menuAdapter.pickOperand(new ExpressionOperand(9), false);
                break;
            case 45:
                menuAdapter.pickOperand(new ExpressionOperand(10), false);
                break;
            case 50:
                MiscUtils.addOperand(15, expressionView);
                break;
            case 51:
                MiscUtils.addOperand(16, expressionView);
                break;
            case 52:
                MiscUtils.addOperand(17, expressionView);
                break;
            case 53:
                MiscUtils.addOperand(18, expressionView);
                break;
            case 54:
                MiscUtils.addOperand(19, expressionView);
                break;
            case 55:
                MiscUtils.addOperand(20, expressionView);
                break;
            case 56:
                MiscUtils.addOperand(21, expressionView);
                break;
            case 57:
                MiscUtils.addOperand(22, expressionView);
                break;
            case 58:
                MiscUtils.addOperand(23, expressionView);
                break;
            case 59:
                MiscUtils.addOperand(24, expressionView);
                break;
            case 60:
                MiscUtils.addOperand(25, expressionView);
                break;
            case 61:
                MiscUtils.addOperand(26, expressionView);
                break;
            case 79:
                MiscUtils.addOperand(35, expressionView);
                break;
            case 80:
                MiscUtils.addOperand(36, expressionView);
                break;
            case 104:
                MiscUtils.addOperandWithName(46, id, expressionView);
                break;
            case 105:
                MiscUtils.addOperand(59, expressionView);
                break;
            case 106:
                MiscUtils.addOperand(60, expressionView);
                break;
            case 107:
                if (listener != null) {
                    // Unlike action 21 there is no validation: the view's operands are first
                    // attached to operand, then the host swaps it for a new operand of type 61 (62
                    // for action 108, 63 for 109).
                    listener.replaceOperand(buildOperand(), new ExpressionOperand(61));
                }
                break;
            case 108:
                if (listener != null) {
                    listener.replaceOperand(buildOperand(), new ExpressionOperand(62));
                }
                break;
            case 109:
                if (listener != null) {
                    listener.replaceOperand(buildOperand(), new ExpressionOperand(63));
                }
                break;
        }
    }

    @Override
    public final void onNavigateBack() {
        if (listener != null) {
            // buildOperand is not called here, so the view's operands are not attached to the
            // expression before the host resets.
            listener.reset();
        }
    }

    @Override
    public final boolean validate() {
        // The structure checks below run only if the base class validation passes; otherwise this
        // method shows no toast of its own.
        boolean valid = super.validate();

        if (valid) {

            ArrayList<ExpressionOperand> validOperands = expressionView.getExpressionOperands();

            // An empty expression gets its own message, separate from the structure error below.
            if (validOperands.size() == 0) {

                ToastHelper.PROVIDER.getInstance(AppContextHolder.context).showPrefixedResource(2131886233);
                return false;
            }

            // Operands of type 12 and 14 must balance, type 13 may not outnumber type 12,
            // and type 37 is only allowed while a type 12 block is still open.
            int opened = 0;
            int elses = 0;
            int closed = 0;
            // The else count is checked after every operand, so order matters: 13, 12, 14 fails at
            // the first operand (elses 1, opened 0), while 12, 13, 14 passes. Type 37 compares
            // totals, not nesting: in 12, 37, 14 it sees opened 1, closed 0 and passes; in 12, 14,
            // 37 opened equals closed and it fails.
            for (ExpressionOperand operand : validOperands) {
                switch (operand.getType()) {
                    case 12:
                        opened++;
                        break;
                    case 13:
                        elses++;
                        break;
                    case 14:
                        closed++;
                        break;
                    case 37:
                        if (opened == 0 || opened == closed) {
                            valid = false;
                        }
                        break;
                }

                if (!valid) {
                    break;
                }

                if (elses > opened) {
                    valid = false;
                    break;
                }
            }

            // Unclosed blocks fail here, e.g. 12, 12, 14 ends with opened 2 and closed 1.
            if (valid && opened != closed) {
                valid = false;
            }

            if (!valid) {
                ToastHelper.PROVIDER.getInstance(AppContextHolder.context).showPrefixedResource(2131886235);
            }
        }

        return valid;
    }

    /**
     * Creates the extension and an empty Expression when missing, then lets the view attach its
     * operands to that expression; the returned operand is the argument instance, so callers
     * receive the fragment's own object.
     */
    public final ExpressionOperand buildOperand() {
        if (operand.getExtension() == null) {
            MiscUtils.initExtension(operand);
        }
        if (operand.getExtension().getExpression() == null) {
            operand.getExtension().setExpression(new Expression());
        }
        expressionView.attachOperands(operand.getExtension().getExpression());
        return operand;
    }
}
