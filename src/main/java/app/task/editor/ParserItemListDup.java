/*
 * Builds the same items as ParserItemList for the same parser and mode. Mode 1 gives variables
 * tagged 37, mode 2 gives rows tagged 84, and every other mode gives groups tagged 36, each with
 * its caption and id.
 */
package app.task.editor;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.ui.items.ListItem;

import java.util.ArrayList;

public final class ParserItemListDup extends ArrayList<ListItem> {
    public ParserItemListDup(Parser parser, int mode) {
        if (mode == 1) {
            for (Variable variable : parser.getVariables()) {
                ListItem item = new ListItem(variable.getCaption(), 37, variable.getId());
                add(item);
            }
        } else if (mode != 2) {
            for (Group group : parser.getGroups()) {
                ListItem item = new ListItem(group.getCaption(), 36, group.getId());
                add(item);
            }
        } else {
            for (Row row : parser.getRows()) {
                ListItem item = new ListItem(row.getCaption(), 84, row.getId());
                add(item);
            }
        }
    }
}
