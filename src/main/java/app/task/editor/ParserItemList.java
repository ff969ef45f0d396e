/*
 * Turns one part of a parser into list items of caption, tag and id. Mode 1 takes its variables
 * with tag 37, mode 2 its rows with tag 84, and any other mode its groups with tag 36.
 */
package app.task.editor;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.ui.items.ListItem;

import java.util.ArrayList;

public final class ParserItemList extends ArrayList<ListItem> {
    public ParserItemList(Parser parser, int mode) {
        if (mode == 1) {
            for (Variable variable : parser.getVariables()) {
                add(new ListItem(variable.getCaption(), 37, variable.getId()));
            }
        } else if (mode != 2) {
            for (Group group : parser.getGroups()) {
                add(new ListItem(group.getCaption(), 36, group.getId()));
            }
        } else {
            for (Row row : parser.getRows()) {
                add(new ListItem(row.getCaption(), 84, row.getId()));
            }
        }
    }
}
