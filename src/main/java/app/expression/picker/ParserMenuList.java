/*
 * Builds a list of ItemGroups for menus, either wrapping one MenuItemList or making one captioned
 * group per parser from an entity list.
 */
package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.ui.editor.MenuItemList;

import app.ui.items.ItemGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class ParserMenuList extends ArrayList {
    public ParserMenuList(int i) {
        if (i != 1) {
            add(new ItemGroup(new MenuItemList(this)));
        } else {
            add(new ItemGroup(new MenuItemList(this, 0)));
        }
    }

    public ParserMenuList(ArrayList arrayList, int i) {
        // Any i other than 1 lists groups, skipping parsers whose getGroups() is null; 1 lists
        // variables, skipping a null getVariables(). An empty but non-null collection still gives
        // a captioned group with no items.
        if (i != 1) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Parser parser = (Parser) ((BaseEntity) it.next());
                if (parser.getGroups() != null) {
                    add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser, 0)));
                }
            }
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Parser parser = (Parser) ((BaseEntity) it.next());
            if (parser.getVariables() != null) {
                add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser, (Object) null)));
            }
        }
    }
}
