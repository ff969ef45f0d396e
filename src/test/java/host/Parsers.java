/*
 * Builds and saves a minimal parser chain for tests. One group captures the number after the given
 * word, one variable reads that group and one row reads that variable, and a single save call
 * stores the whole parser. The operand and expression helpers link one operand to a one-element
 * expression, and other tests reuse them to build their own expressions.
 */
package host;

import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.ArrayList;

import app.database.EntityStore;

/**
 * Parsers as a user builds them in ParserActivity: senders, a number group taken from the text by
 * a regex, a variable holding the group (operand kind 7) and a row showing the variable (kind 8),
 * saved through EntityStore.
 */
public final class Parsers {
    private Parsers() {
    }

    /**
     * Each phone is stored with type 1. For the word "Balance" the regex is "Balance
     * (\d+(?:\.\d+)?)", and its group 1 captures "120.5" from "Balance 120.5". The variable's and
     * the row's operands are given group.getId() and variable.getId() before the save, and
     * EntityStoreTest checks that they read back equal to the saved ids.
     */
    public static Parser save(String caption, String word, String... phones) {
        Parser parser = new Parser();
        parser.setCaption(caption);
        parser.setIdentifier("");
        parser.setOrderNumber(0);
        for (String number : phones) {
            parser.addPhone(new Phone(number, 1));
        }
        Group group = new Group();
        group.setCaption(word);
        group.setDefaultValue("");
        group.setType(2);
        group.setExpression(expression(operand(1, null, word + " (\\d+(?:\\.\\d+)?)")));
        parser.addGroup(group);
        Variable variable = new Variable();
        variable.setCaption(word);
        variable.setDefaultValue("0");
        variable.setType(2);
        variable.setExpression(expression(operand(7, group.getId(), null)));
        parser.addVariable(variable);
        Row row = new Row();
        row.setCaption(word);
        row.setExpression(expression(operand(8, variable.getId(), null)));
        parser.addRow(row);
        EntityStore.getInstance().save(parser);
        return parser;
    }

    /**
     * Every operand made here gets order number 1, so each expression built this way holds exactly
     * one operand in first place.
     */
    public static ExpressionOperand operand(int type, String entity, String value) {
        ExpressionOperand operand = new ExpressionOperand();
        operand.setType(type);
        operand.setIdEntity(entity);
        operand.setValue(value);
        operand.setOrderNumber(1);
        return operand;
    }

    /**
     * Sets the back-reference on the operand and the list on the expression, so the link exists in
     * both directions before either is saved.
     */
    public static Expression expression(ExpressionOperand operand) {
        Expression expression = new Expression();
        operand.setExpression(expression);
        ArrayList<ExpressionOperand> operands = new ArrayList<>();
        operands.add(operand);
        expression.setExpressionOperands(operands);
        return expression;
    }
}
