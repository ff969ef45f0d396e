/*
 * Each constructor fills the list with a fixed menu, chosen by the types and number of its
 * arguments; most ignore what those arguments contain. Most add ListItems that pair a request code
 * with a string resource id. Some wrap a nested MenuItemList in one ItemGroup, some list one item
 * per Statistic from a task source, and the TaggedHolder one lists Android permission names.
 */
package app.ui.editor;

import app.expression.picker.ParserMenuList;

import app.parser.actions.MiscUtils;
import app.parser.actions.TaskListener;

import app.task.editor.ActionItemList;
import app.task.editor.ActionItemList2;
import app.task.editor.ExpressionFragment;
import app.task.editor.ExpressionTaskFragment;
import app.task.editor.ExpressionTextFragment;

import app.ui.items.ItemGroup;
import app.ui.items.ListItem;

import app.widget.TaggedHolder;

import android.os.Build;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import java.util.ArrayList;

public final class MenuItemList extends ArrayList {
    public Object data;

    public MenuItemList(ParserMenuList parserMenu) {
        add(new ListItem(101, 2131886424));
        add(new ListItem(102, 2131886425));
    }

    public MenuItemList(ParserMenuList parserMenu, int n) {
        add(new ListItem(45, 2131886428));
        add(new ListItem(91, 2131886520));
    }

    /**
     * Codes 47, 49, 81 and 48 are each handled in ExpressionEditorFragment.onResult.
     */
    public MenuItemList(ExpressionPageList expressionPageList) {
        // Order here is the order the items appear in the list.
        add(new ListItem(47, 2131886484));
        add(new ListItem(49, 2131886459));
        add(new ListItem(81, 2131886460));
        add(new ListItem(48, 2131886486));
    }

    public MenuItemList(MenuItemList menuItemList) {
        add(new ListItem(45, 2131886428));
    }

    public MenuItemList(MenuItemList menuItemList, int n) {
        add(new ListItem(45, 2131886428));
        add(new ListItem(46, 2131886477));
    }

    public MenuItemList(MenuItemList menuItemList, Object obj) {
        add(new ListItem(75, 2131886553));
        add(new ListItem(76, 2131886503));
    }

    public MenuItemList(ExpressionFragment expressionFragment) {
        // Passing this selects the one-argument MenuItemList overload, so the group holds only
        // code 45.
        add(new ItemGroup(new MenuItemList(this)));
    }

    public MenuItemList(ExpressionTextFragment expressionTextFragment) {
        // Passing this with 0 selects the (MenuItemList, int) overload, so the group holds codes
        // 45 and 46.
        add(new ItemGroup(new MenuItemList(this, 0)));
    }

    public MenuItemList(ActionItemList actionItemList) {
        // The list stays empty when the owner has no controller; otherwise every entry from
        // getTaskItems(9) must be a Statistic, because each one is cast.
        if (actionItemList.owner.controller != null) {
            // Every statistic becomes an item with code 96 and its own id, so the receiver knows
            // which statistic was chosen.
            for (BaseEntity entity : (ArrayList<BaseEntity>) actionItemList.owner.controller.getTaskItems(9)) {
                Statistic statistic = (Statistic) entity;
                add(new ListItem(statistic.getCaption(), 96, statistic.getId()));
            }
        }
    }

    public MenuItemList(ActionItemList actionItemList, int n) {
        add(new ListItem(5, 2131886524));
        add(new ListItem(6, 2131886523));
        add(new ListItem(7, 2131886522));
    }

    public MenuItemList(ActionItemList actionItemList, MiscUtils miscUtils) {
        // Reads the same controller as the single-argument ActionItemList overload and builds the
        // same list.
        TaskListener task = actionItemList.owner.controller;
        if (task != null) {
            for (BaseEntity entity : (ArrayList<BaseEntity>) task.getTaskItems(9)) {
                Statistic statistic = (Statistic) entity;
                add(new ListItem(statistic.getCaption(), 96, statistic.getId()));
            }
        }
    }

    public MenuItemList(ActionItemList actionItemList, ArithmeticSelector selector) {
        add(new ListItem(5, 2131886524));
        add(new ListItem(6, 2131886523));
        add(new ListItem(7, 2131886522));
    }

    public MenuItemList(ActionItemList actionItemList, ExpressionSelector selector) {
        add(new ListItem(45, 2131886428));
        add(new ListItem(46, 2131886477));
    }

    /**
     * Like the ExpressionSelector overload, but with code 97 placed between 45 and 46.
     */
    public MenuItemList(ActionItemList actionItemList, Object obj) {
        add(new ListItem(45, 2131886428));
        add(new ListItem(97, 2131886494));
        add(new ListItem(46, 2131886477));
    }

    public MenuItemList(ActionItemList2 actionItemList2) {
        // Uses the owner's callback instead of a controller, and gives an empty list when it is
        // null.
        if (actionItemList2.owner.callback != null) {
            for (BaseEntity entity : (ArrayList<BaseEntity>) actionItemList2.owner.callback.getTaskItems(9)) {
                Statistic statistic = (Statistic) entity;
                add(new ListItem(statistic.getCaption(), 96, statistic.getId()));
            }
        }
    }

    public MenuItemList(ActionItemList2 actionItemList2, int n) {
        add(new ListItem(5, 2131886524));
        add(new ListItem(6, 2131886523));
        add(new ListItem(7, 2131886522));
    }

    public MenuItemList(ActionItemList2 actionItemList2, Object obj) {
        add(new ListItem(45, 2131886428));
        add(new ListItem(97, 2131886494));
        add(new ListItem(46, 2131886477));
    }

    public MenuItemList(ExpressionTaskFragment expressionTaskFragment) {
        // A null second argument can only match the (MenuItemList, Object) overload, so the group
        // holds codes 75 and 76.
        add(new ItemGroup(new MenuItemList(this, null)));
    }

    public MenuItemList(TaggedHolder taggedHolder) {
        // Entries here are permission name strings rather than ListItems, unlike every other
        // constructor.
        add("android.permission.WRITE_EXTERNAL_STORAGE");
        add("android.permission.READ_EXTERNAL_STORAGE");
        add("com.android.alarm.permission.SET_ALARM");
        add("android.permission.RECEIVE_BOOT_COMPLETED");
        add("android.permission.CALL_PHONE");
        // POST_NOTIFICATIONS exists only from API 33, so older devices get one entry fewer, and
        // READ_CALL_LOG is always last.
        if (Build.VERSION.SDK_INT >= 33) {
            add("android.permission.POST_NOTIFICATIONS");
        }
        add("android.permission.READ_CALL_LOG");
    }
}
