/*
 * Builds the entries for one parser collection. The type picks both the collection and the action
 * code, so each ExpressionEditFragment page can use its own type numbers while emitting the same
 * codes.
 */
package app.task.editor;

import app.ui.items.ListItem;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.ArrayList;

/**
 * One menu list for a parser. Each entry pairs an item's caption and id with the action code that
 * ExpressionEditFragment.onResult handles: 36 and 99 for groups, 37 for variables, 84 for
 * rows.
 */
public final class ParserItemList2 extends ArrayList<ListItem>
{
    /**
     * Types 3 and 7 give groups with 36, while 4 and any unlisted value, such as 0, give groups
     * with 99. Types 1 and 5 give variables and 2 and 6 give rows. For example, a parser with
     * groups A and B under type 4 yields two items coded 99 carrying their ids. The collection
     * read must be non-null, which buildItems checks before constructing.
     */
    public ParserItemList2(Parser parser, int type)
    {
        switch (type)
        {
            case 1:
            {
                for (Variable g:parser.getVariables()) {
                    add(new ListItem(g.getCaption(),37,g.getId()));
                }
                return;
            }
            case 2:
            {
                for (Row g:parser.getRows()) {
                    add(new ListItem(g.getCaption(),84,g.getId()));
                }
                return;
            }
            case 3:
            {
                for (Group g:parser.getGroups()) {
                    add(new ListItem(g.getCaption(),36,g.getId()));
                }
                return;
            }
            case 4:
            {
                for (Group g:parser.getGroups()) {
                    add(new ListItem(g.getCaption(),99,g.getId()));
                }
                return;
            }
            case 5:
            {
                for (Variable g:parser.getVariables()) {
                    add(new ListItem(g.getCaption(),37,g.getId()));
                }
                return;
            }
            case 6:
            {
                for (Row g:parser.getRows()) {
                    add(new ListItem(g.getCaption(),84,g.getId()));
                }
                return;
            }
            case 7:
            {
                for (Group g:parser.getGroups()) {
                    add(new ListItem(g.getCaption(),36,g.getId()));
                }
                return;
            }
            default:
            {
                for (Group g:parser.getGroups()) {
                    add(new ListItem(g.getCaption(),99,g.getId()));
                }
                return;
            }
        }
    }
}
