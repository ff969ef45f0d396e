package app.expression.operand;

import editor.dialogs.ResultListener;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

/**
 * Receives the text typed for a value operand (types 9, 10 and 49) in the input dialogs opened by
 * BaseOperandPresenter.pickOperand. kind tells which dialog reported: 1 the plain TextInputFragment,
 * 0 the RequiredTextFragment; both store the text the same way.
 */
public final class BackupListener implements ResultListener {

    public final BaseOperandPresenter owner;
    public final ExpressionOperand operand;
    public final int kind;

    public BackupListener(BaseOperandPresenter owner, ExpressionOperand operand, int kind) {
        this.owner = owner;
        this.operand = operand;
        this.kind = kind;
    }

    /**
     * Stores the text as the operand's value. An operand already shown is redrawn in place; a new
     * one is appended to the expression.
     */
    @Override
    public void onTextChosen(String text) {
        this.operand.setValue(text);
        this.owner.expressionView.updateOperand(this.operand, true);
    }

    @Override
    public void onExpressionsSelected(ArrayList entities) {
    }

    @Override
    public void onColorPicked(int color) {
    }

    @Override
    public void onEntitySelected2(BaseEntity entity) {
    }
}
