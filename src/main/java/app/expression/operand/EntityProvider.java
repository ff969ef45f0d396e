package app.expression.operand;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

/**
 * Host of an operand renderer: supplies the entities its pickers list and takes the operand the
 * user chose.
 */
public interface EntityProvider {
    /**
     * Entities of one type for a picker: 1 parsers, 2 groups, 3 variables, 4 tasks, 6 rows,
     * 9 statistics. Never null.
     */
    ArrayList getEntities(int type);

    /** The operand picked from a renderer's menu, to be edited or inserted by the host. */
    void chooseOperand(ExpressionOperand operand);
}
