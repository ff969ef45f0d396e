/*
 * Listener given to ValueOperandRenderer's editor dialogs. It supplies entity lists to the dialog
 * and writes the dialog's outcome back to one operand. Kind 0 is created for the
 * StatisticEditorDialog of type 50 and reads entities from the renderer's source; kind 1 is
 * created for the ValueEditorDialog and reads from the inherited entityProvider. Confirm and
 * delete do the same for both kinds: confirm replaces the operand's extension and refreshes it in
 * the renderer's expressionView, and delete removes the operand.
 */
package app.expression.operand;

import app.dialog.EditorListener;

import app.parser.ui2.SwitchDelegate;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;

import java.util.ArrayList;

/**
 * Passes the results of the {@link ValueOperandRenderer} editor dialogs back
 * to the operand; {@code kind} 0 loads entities from the renderer's source,
 * any other value from its entity provider.
 */
public final class PickerCallback implements EditorListener {

    public final int kind;
    public final ValueOperandRenderer owner;
    public final ExpressionOperand operand;

    public PickerCallback(ValueOperandRenderer owner, ExpressionOperand operand, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.operand = operand;
    }

    @Override
    public void onExtensionUpdated(Extension extension) {
    }

    @Override
    public ArrayList getEntities(int i) {
        switch (this.kind) {
            case 0: {
                SwitchDelegate source = this.owner.source;
                // A null source, or for other kinds a null provider, gives a new empty list, never
                // null.
                return source != null ? source.loadEntities(i) : new ArrayList();
            }
            default: {
                EntityProvider entityProvider = this.owner.entityProvider;
                return entityProvider != null ? entityProvider.getEntities(i) : new ArrayList();
            }
        }
    }

    @Override
    public void onConfirm(BaseEntity baseEntity) {
        switch (this.kind) {
            case 0: {
                // The confirmed entity must be an Extension or the cast throws. The refresh passes
                // false, as OperandEditCallback.onConfirm does.
                this.operand.setExtension((Extension) baseEntity);
                this.owner.expressionView.updateOperand(this.operand, false);
                return;
            }
            default: {
                this.operand.setExtension((Extension) baseEntity);
                this.owner.expressionView.updateOperand(this.operand, false);
                return;
            }
        }
    }

    @Override
    public void onDelete() {
        switch (this.kind) {
            case 0: {
                // Removal goes through expressionView, which also drops the operand's row.
                this.owner.expressionView.removeOperand(this.operand);
                return;
            }
            default: {
                this.owner.expressionView.removeOperand(this.operand);
                return;
            }
        }
    }

}
