/*
 * Holds an expression operand together with a usages list that starts empty; the operand is fixed
 * once the object is built.
 */
package app.widget;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

public final class OperandUsage {
    public final ExpressionOperand operand;
    public final ArrayList usages;

    public OperandUsage(ExpressionOperand operand) {
        this.operand = operand;
        this.usages = new ArrayList();
    }
}
