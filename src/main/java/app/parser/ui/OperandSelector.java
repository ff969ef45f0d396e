/*
 * Host contract for DateDiffFragment: supplies operands and receives the edited one.
 */
package app.parser.ui;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

public interface OperandSelector {
    void reset();

    ArrayList getOperands(int constraint);

    void setOperand(ExpressionOperand entity);
}
