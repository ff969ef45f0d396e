/*
 * Host contract the expression pickers call to reset, store or replace the edited operand, list
 * entities by numeric type, and ask whether the expression is the root one.
 */
package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

public interface ExpressionCallbacks {
    void reset();

    void setOperand(ExpressionOperand expressionOperand);

    ArrayList getEntities(int type, boolean includeAll);

    void replaceOperand(ExpressionOperand expressionOperand, ExpressionOperand newOperand);

    boolean isRootExpression();
}
