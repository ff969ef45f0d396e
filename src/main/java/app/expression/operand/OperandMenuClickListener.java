/*
 * Handles a tap on an operand's menu button: an operand of type 44 gets a popup menu anchored to
 * the stored view, whose item clicks go to a MenuItemClickHandler with code 2, and any other type
 * calls the owner's openDetailDialog.
 */
package app.expression.operand;

import android.view.View;
import android.widget.PopupMenu;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import app.parser.actions.MenuItemClickHandler;

/**
 * Click listener for the operand menu button: row operands get a popup menu,
 * all others open the detail dialog.
 */
public final class OperandMenuClickListener implements View.OnClickListener {

    public final OperandRenderer owner;
    public final ExpressionOperand operand;
    /**
     * Popup anchor, kept apart from the clicked view; OperandRenderer passes the same button as
     * both.
     */
    public final View anchor;

    public OperandMenuClickListener(OperandRenderer owner, ExpressionOperand operand, View anchor) {
        this.owner = owner;
        this.operand = operand;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View view) {
        OperandRenderer owner = this.owner;
        ExpressionOperand operand = this.operand;
        if (operand.getType() == 44) {
            PopupMenu popup = new PopupMenu(owner.context, this.anchor);
            popup.inflate(2131623960);
            popup.setOnMenuItemClickListener(new MenuItemClickHandler(owner, 2, operand));
            popup.show();
        } else {
            owner.openDetailDialog(operand);
        }
    }

}
