/*
 * Turns one parser's collections into ListItems: variables as action 37, groups as action 36, rows
 * as action 84, each carrying the entity's caption and id. The overload type only selects the
 * collection, and that collection must not be null, because the for-each loop throws
 * NullPointerException on it; NestedMenuList and ParserMenuList check for null before
 * constructing.
 */
package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.parser.actions.MiscUtils;

import app.ui.items.ListItem;

import java.util.ArrayList;

public final class VariableMenuList extends ArrayList {
    public Object owner;

    /**
     * Used by NestedMenuList, which also skips the current parser and parsers with no variables.
     */
    public VariableMenuList(Parser parser) {
        for (Variable variable : parser.getVariables()) {
            add(new ListItem(variable.getCaption(), 37, variable.getId()));
        }
    }

    /**
     * Used by ParserMenuList for its group sections, where i is anything other than 1.
     */
    public VariableMenuList(Parser parser, int i) {
        for (Group group : parser.getGroups()) {
            add(new ListItem(group.getCaption(), 36, group.getId()));
        }
    }

    public VariableMenuList(Parser parser, MiscUtils miscUtils) {
        for (Variable variable : parser.getVariables()) {
            add(new ListItem(variable.getCaption(), 37, variable.getId()));
        }
    }

    /**
     * Rows become action 84 items.
     */
    public VariableMenuList(Parser parser, RowFilter rowFilter) {
        for (Row row : parser.getRows()) {
            add(new ListItem(row.getCaption(), 84, row.getId()));
        }
    }

    public VariableMenuList(Parser parser, VariableTag variableTag) {
        for (Variable variable : parser.getVariables()) {
            add(new ListItem(variable.getCaption(), 37, variable.getId()));
        }
    }

    public VariableMenuList(Parser parser, PeriodTag periodTag) {
        for (Group group : parser.getGroups()) {
            add(new ListItem(group.getCaption(), 36, group.getId()));
        }
    }

    public VariableMenuList(Parser parser, SelectTag selectTag) {
        for (Variable variable : parser.getVariables()) {
            add(new ListItem(variable.getCaption(), 37, variable.getId()));
        }
    }

    public VariableMenuList(Parser parser, ValueTag valueTag) {
        for (Variable variable : parser.getVariables()) {
            add(new ListItem(variable.getCaption(), 37, variable.getId()));
        }
    }

    public VariableMenuList(Parser parser, Object obj) {
        for (Variable variable : parser.getVariables()) {
            add(new ListItem(variable.getCaption(), 37, variable.getId()));
        }
    }

    /**
     * Holds one plain String rather than a ListItem.
     */
    public VariableMenuList(String str) {
        add(str);
    }
}
