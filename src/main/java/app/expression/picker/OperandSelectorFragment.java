/*
 * Concrete picker: newInstance stores the operand under the key the base onCreate reads, and
 * createMenuSections decides the menu. The first two sections, groups then variables, exist only
 * with a listener and depend on isRootExpression; the last three are always added.
 */
package app.expression.picker;

import android.os.Bundle;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import app.ui.items.ItemSection;

import java.util.ArrayList;

public class OperandSelectorFragment extends ExpressionPickerFragment {

    public static OperandSelectorFragment newInstance(ExpressionOperand operand) {
        OperandSelectorFragment fragment = new OperandSelectorFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", operand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(2131886779);
    }

    @Override
    public final ArrayList createMenuSections() {
        ArrayList sections = new ArrayList();

        if (listener != null) {

            // Fetched in both branches but only the non-root branch uses it.
            ArrayList parsers = listener.getEntities(1, false);
            if (listener.isRootExpression()) {
                // Root: NestedMenuList 0 lists groups, and 1 lists variables followed by other
                // parsers' variables.
                sections.add(new ItemSection(2131886518, new NestedMenuList(this, 0)));
                sections.add(new ItemSection(2131886529, new NestedMenuList(this, 1)));
            } else {
                // Non-root: one group per parser, holding its groups (0) or its variables (1).
                sections.add(new ItemSection(2131886518, new ParserMenuList(parsers, 0)));
                sections.add(new ItemSection(2131886529, new ParserMenuList(parsers, 1)));
            }
        }

        // Variants 2, 3 and 4 give the constants, the 107 and 109 replace actions, and action 44.
        sections.add(new ItemSection(2131886491, new NestedMenuList(this, 2)));
        sections.add(new ItemSection(2131886447, new NestedMenuList(this, 3)));
        sections.add(new ItemSection(2131886500, new NestedMenuList(this, 4)));

        return sections;
    }
}
