package app.expression.operand;

import app.dialog.EditorListener;
import editor.dialogs.ResultListener;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;

import java.util.ArrayList;

/**
 * Passes the results of an operand's settings dialogs back to the operand: kind 27 the delay
 * editor, 28 the statistic-check editor (both EditorListener), 29 the colour picker
 * (ResultListener, the colour goes to parameter 3).
 */
public final class OperandDialogCallback implements EditorListener, ResultListener {
    public final BaseOperandPresenter owner;
    public final ExpressionOperand operand;
    public final int kind;

    public OperandDialogCallback(BaseOperandPresenter owner, ExpressionOperand operand, int kind) {
        this.owner = owner;
        this.operand = operand;
        this.kind = kind;
    }

    @Override
    public void onExtensionUpdated(Extension extension) {
    }

    /**
     * An empty list rather than null when there is no entity provider.
     */
    @Override
    public ArrayList getEntities(int type) {
        EntityProvider entityProvider = this.owner.entityProvider;
        if (entityProvider != null) {
            return entityProvider.getEntities(type);
        }
        return new ArrayList();
    }

    /**
     * The entity must be the edited Extension or the cast throws.
     */
    @Override
    public void onConfirm(BaseEntity baseEntity) {
        this.operand.setExtension((Extension) baseEntity);
        this.owner.expressionView.updateOperand(this.operand, false);
    }

    @Override
    public void onDelete() {
        this.owner.expressionView.removeOperand(this.operand);
    }

    @Override
    public void onColorPicked(int color) {
        this.operand.getExtension().setParameter(3, color);
        this.owner.expressionView.updateOperand(this.operand, false);
    }

    @Override
    public void onExpressionsSelected(ArrayList entities) {
    }

    @Override
    public void onTextChosen(String text) {
    }

    @Override
    public void onEntitySelected2(BaseEntity entity) {
    }
}
