/*
 * Builds picker list items from a parser. Type 1 lists its variables tagged 37, and any other type
 * lists its groups tagged 36, each item carrying caption and id in iteration order.
 */
package app.statistic.ui;

import app.ui.items.ListItem;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.ArrayList;
import java.util.Iterator;

public final class ParserEntryList extends ArrayList<ListItem> {

    public ParserEntryList(Parser parser, int type) {
        // Only the exact value 1 selects variables; 0, 2 or negative values all fall through to
        // groups.
        if (type != 1) {
            Iterator<Group> groups = parser.getGroups().iterator();
            while (groups.hasNext()) {
                Group group = groups.next();
                add(new ListItem(group.getCaption(), 36, group.getId()));
            }
            return;
        }
        Iterator<Variable> variables = parser.getVariables().iterator();
        while (variables.hasNext()) {
            Variable variable = variables.next();
            add(new ListItem(variable.getCaption(), 37, variable.getId()));
        }
    }
}
