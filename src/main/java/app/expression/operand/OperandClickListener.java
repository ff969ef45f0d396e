package app.expression.operand;

import android.view.View;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.view.MenuButtonView;

/**
 * Click listener of the operand cells and buttons, switched on kind: 0 a cell of an ExpressionView
 * (edits the operand, starting from its value), 1 and 3 the settings button of an OperandRenderer
 * cell, 2 the settings button of a ValueOperandRenderer cell, 4 a MenuButtonView.
 */
public final class OperandClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public OperandClickListener(BaseOperandPresenter owner, int kind, ExpressionOperand operand) {
        this.owner = owner;
        this.kind = kind;
        this.arg = operand;
    }

    // The context is the one the button was built with; the click needs only the button.
    public OperandClickListener(MenuButtonView owner, int kind, Object context) {
        this.owner = owner;
        this.kind = kind;
        this.arg = context;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((BaseOperandPresenter) this.owner).pickOperand((ExpressionOperand) this.arg, true);
                return;
            case 1:
            case 3:
                ((OperandRenderer) this.owner).openDetailDialog((ExpressionOperand) this.arg);
                return;
            case 2:
                ((ValueOperandRenderer) this.owner).openPickerDialog((ExpressionOperand) this.arg);
                return;
            default:
                // A button without a listener ignores the click.
                MenuButtonView button = (MenuButtonView) this.owner;
                if (button.actionListener != null) {
                    button.actionListener.onAction();
                }
        }
    }
}
