/*
 * Saves a collection of model objects through one DAO of an EntityStore, picked by the integer
 * kind given at construction. Kinds 0 to 4 select groups, rows, variables, parameters and phones.
 * Any other value treats the items as expression operands. call runs createOrUpdate on each item
 * in iteration order and returns null. The first SQLException stops the loop and propagates, so
 * items already written stay written.
 */
package app.database;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.Callable;

public final class BatchSaveTask implements Callable {
    public final int kind;
    public final EntityStore daoProvider;
    /**
     * Raw collection: nothing checks its elements against kind, so a mismatch throws
     * ClassCastException when the loop reaches the first wrong element.
     */
    public final Collection items;

    public BatchSaveTask(EntityStore daoProvider, Collection items, int kind) {
        this.kind = kind;
        this.daoProvider = daoProvider;
        this.items = items;
    }

    @Override
    public final Object call() throws SQLException {
        int kind = this.kind;
        Collection items = this.items;
        EntityStore daoProvider = this.daoProvider;
        // Forces a NullPointerException here, before any item is touched, when the store is null.
        daoProvider.getClass();
        switch (kind) {
            case 0:
                for (Group group : (Collection<Group>) items) {
                    daoProvider.getGroupDao().createOrUpdate(group);
                }
                return null;
            case 1:
                for (Row row : (Collection<Row>) items) {
                    daoProvider.getRowDao().createOrUpdate(row);
                }
                return null;
            case 2:
                for (Variable variable : (Collection<Variable>) items) {
                    daoProvider.getVariableDao().createOrUpdate(variable);
                }
                return null;
            case 3:
                for (Parameter parameter : (Collection<Parameter>) items) {
                    daoProvider.getParameterDao().createOrUpdate(parameter);
                }
                return null;
            case 4:
                for (Phone phone : (Collection<Phone>) items) {
                    daoProvider.getPhoneDao().createOrUpdate(phone);
                }
                return null;
            // Catches every kind other than 0 to 4, negatives included, so a wrong kind writes
            // operands instead of failing.
            default:
                for (ExpressionOperand operand : (Collection<ExpressionOperand>) items) {
                    daoProvider.getExpressionOperandDao().createOrUpdate(operand);
                }
                return null;
        }
    }
}
