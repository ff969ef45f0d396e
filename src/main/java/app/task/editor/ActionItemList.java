/*
 * Builds a one-group menu list for the expression editor. The int passed to the constructor picks
 * which MenuItemList constructor wraps this list, and the list keeps its owning fragment.
 */
package app.task.editor;

import app.parser.actions.MiscUtils;

import app.ui.editor.ArithmeticSelector;
import app.ui.editor.ExpressionSelector;
import app.ui.editor.MenuItemList;
import app.ui.items.ItemGroup;

import java.util.ArrayList;

public final class ActionItemList extends ArrayList<ItemGroup>
{
    public final ExpressionEditFragment owner;

    /**
     * Codes 1 to 5 each select a different overload, and the typed nulls are there only to steer
     * overload resolution. Any other value, such as the 0 that ExpressionEditFragment.buildItems
     * passes, falls to the one-argument constructor.
     */
    public ActionItemList(ExpressionEditFragment owner,int actionList)
    {
        super();
        this.owner = owner;
        switch (actionList)
        {
            case 1:
            {
                add(new ItemGroup(new MenuItemList(this,0)));
                return;
            }
            case 2:
            {
                add(new ItemGroup(new MenuItemList(this,(Object) null)));
                return;
            }
            case 3:
            {
                add(new ItemGroup(new MenuItemList(this,(MiscUtils) null)));
                return;
            }
            case 4:
            {
                add(new ItemGroup(new MenuItemList(this,(ArithmeticSelector) null)));
                return;
            }
            case 5:
            {
                add(new ItemGroup(new MenuItemList(this,(ExpressionSelector) null)));
                return;
            }
            default:
            {
                add(new ItemGroup(new MenuItemList(this)));
                return;
            }
        }
    }
}
