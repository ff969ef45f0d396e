/*
 * Builds one picker section for OperandSelectorFragment: the int argument picks an OperandMenuList
 * variant, wrapped in a single ItemGroup, and variant 1 also appends a group for each other parser
 * that has variables.
 */
package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.parser.actions.MiscUtils;

import app.ui.items.ItemGroup;

import java.util.ArrayList;

public final class NestedMenuList extends ArrayList {
    public final OperandSelectorFragment owner;

    public NestedMenuList(OperandSelectorFragment operandSelectorFragment, int i) {
        // 1 gives variables (action 37), 2 constants (38 to 43), 3 actions 107 and 109, 4 action
        // 44, and any other value, such as 0, groups (action 36).
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        owner = operandSelectorFragment;
                        add(new ItemGroup(new OperandMenuList(this)));
                        return;
                    }
                    owner = operandSelectorFragment;
                    add(new ItemGroup(new OperandMenuList(this, (StaticTag) null)));
                    return;
                }
                owner = operandSelectorFragment;
                add(new ItemGroup(new OperandMenuList(this, (MiscUtils) null)));
                return;
            }
            owner = operandSelectorFragment;
            add(new ItemGroup(new OperandMenuList(this, (Object) null)));
            return;
        }
        owner = operandSelectorFragment;
        add(new ItemGroup(new OperandMenuList(this, 0)));

        for (BaseEntity baseEntity : (ArrayList<BaseEntity>) operandSelectorFragment.listener.getEntities(1, true)) {
            Parser parser = (Parser) baseEntity;

            // Re-read on every pass, and get(0) throws if the non-all entity list is empty. The
            // current parser and parsers without variables are skipped.
            Parser currentParser = (Parser) owner.listener.getEntities(1, false).get(0);
            if (parser.getId().equals(currentParser.getId()) || parser.getVariables() == null || parser.getVariables().size() <= 0) {
                continue;
            }

            add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser)));
        }
    }
}
