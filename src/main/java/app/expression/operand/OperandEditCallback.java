/*
 * Receives results from text and editor dialogs and applies them to one operand held by an
 * OperandRenderer, through that renderer's expressionView. A confirmed extension replaces the
 * operand's extension and refreshes it. A chosen text becomes the operand's value, refreshes it
 * and then opens the renderer's detail dialog. A delete removes the operand from the view, and
 * four listener methods have empty bodies.
 */
package app.expression.operand;

import app.dialog.EditorListener;
import editor.dialogs.ResultListener;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;

import java.util.ArrayList;

/**
 * Passes dialog results back to an operand of an {@link OperandRenderer}.
 * {@link #onConfirm} stores the extension and updates the operand;
 * {@link #onTextChosen} stores the text, updates the operand and opens its
 * detail dialog.
 */
public final class OperandEditCallback implements EditorListener, ResultListener {

    public final OperandRenderer owner;
    public final ExpressionOperand operand;

    public OperandEditCallback(OperandRenderer owner, ExpressionOperand operand) {
        this.owner = owner;
        this.operand = operand;
    }

    @Override
    public void onExtensionUpdated(Extension extension) {
    }

    @Override
    public ArrayList getEntities(int i) {
        // With no entity provider on the owner, a new empty list is returned instead of null.
        EntityProvider entityProvider = this.owner.entityProvider;
        if (entityProvider != null) {
            return entityProvider.getEntities(i);
        }
        return new ArrayList();
    }

    @Override
    public void onConfirm(BaseEntity baseEntity) {
        // The cast expects the dialog to confirm an Extension; any other BaseEntity throws
        // ClassCastException.
        this.operand.setExtension((Extension) baseEntity);
        this.owner.expressionView.updateOperand(this.operand, false);
    }

    @Override
    public void onDelete() {
        this.owner.expressionView.removeOperand(this.operand);
    }

    @Override
    public void onColorPicked(int i) {
    }

    @Override
    public void onTextChosen(String str) {
        // Order matters: the value is stored and the view refreshed before openDetailDialog runs,
        // and for kind 8 that dialog reads the extension of this same operand.
        this.operand.setValue(str);
        this.owner.expressionView.updateOperand(this.operand, true);
        this.owner.openDetailDialog(this.operand);
    }

    @Override
    public void onEntitySelected2(BaseEntity baseEntity) {
    }

    @Override
    public void onExpressionsSelected(ArrayList arrayList) {
    }

}
