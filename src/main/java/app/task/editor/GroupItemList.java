/*
 * Fills a list with one ListItem per parser entry, pairing each caption and id with an action code
 * that depends on the kind of entry.
 */
package app.task.editor;

import app.ui.items.ListItem;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.ArrayList;

public final class GroupItemList extends ArrayList<ListItem>
{
    /**
     * Type 1 gives groups with code 99, type 2 gives variables with 37, and type 3 gives rows with
     * 84. Any other value, 0 for example, gives groups with 36. The chosen collection must be
     * non-null, or the loop throws.
     */
    public GroupItemList(Parser parser, int type)
    {
        switch (type)
        {
            case 1:
            {
                for (Group g: parser.getGroups()) {
                    add(new ListItem(g.getCaption(), 99,g.getId()));
                }
                return;
            }
            case 2:
            {
                for (Variable g: parser.getVariables()) {
                    add(new ListItem(g.getCaption(), 37,g.getId()));
                }
                return;
            }
            case 3:
            {
                for (Row g: parser.getRows()) {
                    add(new ListItem(g.getCaption(), 84,g.getId()));
                }
                return;
            }
            default:
            {
                for (Group g: parser.getGroups()) {
                    add(new ListItem(g.getCaption(), 36,g.getId()));
                }
                return;
            }
        }
    }
}
