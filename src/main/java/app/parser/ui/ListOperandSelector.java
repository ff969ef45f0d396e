/*
 * Host contract: list operands by constraint, take an edited operand, or reset.
 */
package app.parser.ui;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

public interface ListOperandSelector {
    void reset();

    ArrayList getOperands(int constraint);

    void setOperand(ExpressionOperand entity);
}
