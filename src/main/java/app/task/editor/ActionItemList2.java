/*
 * Follows the same pattern as ActionItemList for the call-log task editor: one group whose
 * MenuItemList constructor is chosen by the int.
 */
package app.task.editor;

import app.ui.editor.MenuItemList;
import app.ui.items.ItemGroup;

import java.util.ArrayList;

public final class ActionItemList2 extends ArrayList<ItemGroup>
{
    public final CallLogTaskFragment owner;

    /**
     * Only 1 and 2 select special overloads; every other code, 0 included, uses the one-argument
     * constructor.
     */
    public ActionItemList2(CallLogTaskFragment owner, int actionList)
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
                add(new ItemGroup(new MenuItemList(this,null)));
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
