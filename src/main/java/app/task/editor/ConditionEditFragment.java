package app.task.editor;

import app.ui.items.ItemGroup;
import app.ui.items.ItemSection;
import app.ui.items.ListItem;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

/**
 * Variant of the expression editor with one more menu item (action 95) on the second page.
 */
public class ConditionEditFragment extends ExpressionEditFragment {

    @Override
    public final String getTitle()
    {
        return requireContext().getResources().getString(R.string.fragment_title_editor_condition);
    }

    @Override
    public final void onResult(int action, String extra)
    {
        switch (action)
        {
            case 95: {
                // Let the editor add that operand
                (pager.getCurrentItem() == 0 ? firstEditor : secondEditor)
                        .pickOperand(new ExpressionOperand(49),false);
                break;
            }
            default: {
                super.onResult(action, extra);
            }
        }
    }

    @Override
    public final void buildItems()
    {
        // secondItems only exists after the parent has built it, so this call must come first.
        // Index 6 is the filter section from ActionItemList 2, which always holds one group, so
        // get(0) is safe.
        super.buildItems();
        // Append action 95 to the first group of the last section of the second page
        ArrayList<ItemGroup> operandGroups = (ArrayList<ItemGroup>) ((ItemSection) secondItems.get(6)).groups;
        operandGroups.get(0).items.add(new ListItem(95, R.string.action_pick_text));
    }

}
