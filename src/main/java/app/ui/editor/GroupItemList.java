/*
 * Builds ListItems from a parser, each holding a caption, a request code and an entity id. n picks
 * the source: 1 gives one item per group with code 70, 2 one item per group with 71, and 3 one
 * item per variable with 72. Any other value gives a single item for the parser itself with 103.
 */
package app.ui.editor;

import app.ui.items.ListItem;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.ArrayList;

public final class GroupItemList extends ArrayList {
    public GroupItemList(Parser parser, int n) {
        switch (n) {
            case 1: {
                for (Group group : parser.getGroups()) {
                    // The numbers 70, 71, 72 and 103 also appear as request codes in
                    // ExpressionEditorFragment.onResult. A parser with no groups gives an
                    // empty list.
                    add(new ListItem(group.getCaption(), 70, group.getId()));
                }
                return;
            }
            case 2: {
                // Same as case 1, but with code 71, so the receiver can tell the two group lists
                // apart.
                for (var group : parser.getGroups()) {
                    add(new ListItem(group.getCaption(), 71, group.getId()));
                }
                return;
            }
            case 3: {
                for (Variable variable : parser.getVariables()) {
                    add(new ListItem(variable.getCaption(), 72, variable.getId()));
                }
                return;
            }
            default: {
                // This branch always yields exactly one item, while the loops give one per group
                // or variable.
                add(new ListItem(parser.getCaption(), 103, parser.getId()));
            }
        }
    }
}
