/*
 * Builds flat ListItem lists for the picker menus from two kinds of source. Fixed lists pair an
 * action id with a caption resource id; entity lists copy caption and id from what a host returns,
 * using action 36 or 104 for groups, 37 for variables, 96 for statistics and 74 for tasks. Entity
 * lists reach their source through a field of the first argument and stay empty when that source
 * is null, except the task list.
 */
package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.parser.actions.MiscUtils;
import app.parser.ui2.OperandMenuItems;
import app.parser.ui2.ParserChoiceList;
import app.parser.ui2.ParserEditFragment;
import app.parser.ui2.VariableEditFragment;
import app.ui.editor.ExpressionPageList;

import app.ui.items.ListItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Item lists for the picker menus. The constructor overload picks which list is built, and the
 * second argument is never read. Callers pass a cast null such as (StaticTag) null because a bare
 * null would match several overloads. Each ListItem carries the action id that
 * ExpressionPickerFragment.onResult switches on.
 */
public final class OperandMenuList extends ArrayList {
    public Object owner;

    /**
     * Groups from getItemsWithSpecial(2), as action 36, which onResult turns into operand type 7
     * with the group id.
     */
    public OperandMenuList(OperandMenuItems parserOptions) {
        if (parserOptions.owner.actions != null) {
            Iterator it = parserOptions.owner.actions.getItemsWithSpecial(2, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Group group = (Group) it.next();
                    add(new ListItem(group.getCaption(), 36, group.getId()));
                }
            }
        }
    }

    /**
     * Kind 3 items are cast to Variable, so any other element type throws ClassCastException.
     * Action 37 becomes operand type 8 in onResult.
     */
    public OperandMenuList(OperandMenuItems parserOptions, int i) {
        if (parserOptions.owner.actions != null) {
            Iterator it = parserOptions.owner.actions.getItemsWithSpecial(3, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Variable variable = (Variable) it.next();
                    add(new ListItem(variable.getCaption(), 37, variable.getId()));
                }
            }
        }
    }

    /**
     * Same groups as the first overload but with action 104, which onResult turns into operand
     * type 46 instead of 7.
     */
    public OperandMenuList(OperandMenuItems parserOptions, MiscUtils miscUtils) {
        if (parserOptions.owner.actions != null) {
            Iterator it = parserOptions.owner.actions.getItemsWithSpecial(2, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Group group = (Group) it.next();
                    add(new ListItem(group.getCaption(), 104, group.getId()));
                }
            }
        }
    }

    /**
     * Actions 47, 49, 81 and 48 have no case in ExpressionPickerFragment.onResult.
     */
    public OperandMenuList(OperandMenuItems parserOptions, ActionTag actionTag) {
        add(new ListItem(47, 2131886484));
        add(new ListItem(49, 2131886459));
        add(new ListItem(81, 2131886460));
        add(new ListItem(48, 2131886486));
    }

    /**
     * Actions 107 to 109 make onResult ask the host to replace the edited operand with type 61, 62
     * or 63.
     */
    public OperandMenuList(OperandMenuItems parserOptions, LabelTag labelTag) {
        add(new ListItem(107, 2131886449));
        add(new ListItem(108, 2131886448));
        add(new ListItem(109, 2131886450));
    }

    /**
     * Action 45 is the one ExpressionPickerFragment.onResult handles, picking a type 10 operand.
     */
    public OperandMenuList(OperandMenuItems parserOptions, StatisticTag statisticTag) {
        add(new ListItem(46, 2131886477));
        add(new ListItem(45, 2131886428));
        add(new ListItem(97, 2131886494));
        add(new ListItem(111, 2131886538));
    }

    /**
     * Statistics from getItemsWithSpecial(9), each as action 96 carrying its id.
     */
    public OperandMenuList(OperandMenuItems parserOptions, Object obj) {
        if (parserOptions.owner.actions != null) {
            Iterator it = parserOptions.owner.actions.getItemsWithSpecial(9, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Statistic statistic = (Statistic) it.next();
                    add(new ListItem(statistic.getCaption(), 96, statistic.getId()));
                }
            }
        }
    }

    /**
     * Fixed ids 5 to 9, listed in the order 5, 7, 8, 6, 9.
     */
    public OperandMenuList(ParserEditFragment tagOptions) {
        add(new ListItem(5, 2131886524));
        add(new ListItem(7, 2131886522));
        add(new ListItem(8, 2131886427));
        add(new ListItem(6, 2131886523));
        add(new ListItem(9, 2131886429));
    }

    /**
     * Groups from callback.getOperands(2) as action 36; a null callback leaves the list empty.
     */
    public OperandMenuList(ParserChoiceList entityOptions) {
        if (entityOptions.fragment.callback != null) {
            Iterator it = entityOptions.fragment.callback.getOperands(2).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Group group = (Group) it.next();
                    add(new ListItem(group.getCaption(), 36, group.getId()));
                }
            }
        }
    }

    /**
     * Variables as action 37, the same action the other variable lists use.
     */
    public OperandMenuList(ParserChoiceList entityOptions, int i) {
        VariableEditFragment fragment = entityOptions.fragment;
        if (fragment.callback != null) {
            // Candidates come from collectVariables rather than getOperands, but each must still
            // be a Variable.
            Iterator it = VariableEditFragment.collectVariables(fragment).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Variable variable = (Variable) it.next();
                    add(new ListItem(variable.getCaption(), 37, variable.getId()));
                }
            }
        }
    }

    /**
     * Same source as the ParserChoiceList groups list, with action 104 instead of 36.
     */
    public OperandMenuList(ParserChoiceList entityOptions, MiscUtils miscUtils) {
        if (entityOptions.fragment.callback != null) {
            Iterator it = entityOptions.fragment.callback.getOperands(2).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Group group = (Group) it.next();
                    add(new ListItem(group.getCaption(), 104, group.getId()));
                }
            }
        }
    }

    /**
     * Same three replace actions as the LabelTag overload.
     */
    public OperandMenuList(ParserChoiceList entityOptions, ListTag listTag) {
        add(new ListItem(107, 2131886449));
        add(new ListItem(108, 2131886448));
        add(new ListItem(109, 2131886450));
    }

    /**
     * Actions 46 and 45, the first two of the StatisticTag list.
     */
    public OperandMenuList(ParserChoiceList entityOptions, ExtraTag extraTag) {
        add(new ListItem(46, 2131886477));
        add(new ListItem(45, 2131886428));
    }

    /**
     * Same four items as the ActionTag overload.
     */
    public OperandMenuList(ParserChoiceList entityOptions, Object obj) {
        add(new ListItem(47, 2131886484));
        add(new ListItem(49, 2131886459));
        add(new ListItem(81, 2131886460));
        add(new ListItem(48, 2131886486));
    }

    /**
     * Six fixed actions with ids 63 to 68.
     */
    public OperandMenuList(ExpressionPageList pageMenu) {
        add(new ListItem(63, 2131886514));
        add(new ListItem(64, 2131886512));
        add(new ListItem(65, 2131886516));
        add(new ListItem(66, 2131886513));
        add(new ListItem(67, 2131886517));
        add(new ListItem(68, 2131886515));
    }

    public OperandMenuList(ExpressionPageList pageMenu, int i) {
        // No listener guard here, so pageMenu.owner.presenter2 must be set. Task items use action 74.
        Iterator it = pageMenu.owner.presenter2.getOperands(4).iterator();
        while (it.hasNext()) {
            Task task = (Task) it.next();
            add(new ListItem(task.getCaption(), 74, task.getId()));
        }
    }

    /**
     * Groups from listener.getEntities(2, false) as action 36, giving operand type 7 in onResult.
     */
    public OperandMenuList(OptionList optionList) {
        if (optionList.owner.listener != null) {
            Iterator it = optionList.owner.listener.getEntities(2, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Group group = (Group) it.next();
                    add(new ListItem(group.getCaption(), 36, group.getId()));
                }
            }
        }
    }

    /**
     * Kind 3 entities cast to Variable, as action 37 (operand type 8).
     */
    public OperandMenuList(OptionList optionList, MiscUtils miscUtils) {
        if (optionList.owner.listener != null) {
            Iterator it = optionList.owner.listener.getEntities(3, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Variable variable = (Variable) it.next();
                    add(new ListItem(variable.getCaption(), 37, variable.getId()));
                }
            }
        }
    }

    /**
     * Actions 50 to 55, which onResult maps to operand types 15 to 20.
     */
    public OperandMenuList(OptionList optionList, int i) {
        add(new ListItem(50, 2131886462));
        add(new ListItem(51, 2131886497));
        add(new ListItem(52, 2131886479));
        add(new ListItem(53, 2131886488));
        add(new ListItem(54, 2131886480));
        add(new ListItem(55, 2131886489));
    }

    /**
     * The two extra items, actions 105 and 106 (operand types 59 and 60), lead the list only when
     * datesEnabled is set.
     */
    public OperandMenuList(OptionList optionList, RangeTag rangeTag) {
        boolean extended = optionList.owner.datesEnabled;
        int firstExtraCaption = 2131886452;
        // With datesEnabled false the list is 107, 108, 109; with it true it is 105, 106, 107,
        // 108, 109.
        if (extended) {
            add(new ListItem(105, firstExtraCaption));
            add(new ListItem(106, 2131886453));
        }
        add(new ListItem(107, 2131886449));
        add(new ListItem(108, 2131886448));
        add(new ListItem(109, 2131886450));
    }

    /**
     * Groups as action 104, so onResult adds operand type 46 with the group id.
     */
    public OperandMenuList(OptionList optionList, GroupTag groupTag) {
        if (optionList.owner.listener != null) {
            Iterator it = optionList.owner.listener.getEntities(2, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    Group group = (Group) it.next();
                    add(new ListItem(group.getCaption(), 104, group.getId()));
                }
            }
        }
    }

    /**
     * Actions 44 and 45, which onResult sends through pickOperand as types 9 and 10.
     */
    public OperandMenuList(OptionList optionList, ConfirmTag confirmTag) {
        add(new ListItem(44, 2131886426));
        add(new ListItem(45, 2131886428));
    }

    /**
     * Actions 38 to 43, added by onResult as operand types 1 to 6.
     */
    public OperandMenuList(OptionList optionList, ConstantTag constantTag) {
        add(new ListItem(38, 2131886505));
        add(new ListItem(39, 2131886492));
        add(new ListItem(40, 2131886493));
        add(new ListItem(41, 2131886456));
        add(new ListItem(42, 2131886432));
        add(new ListItem(43, 2131886433));
    }

    /**
     * Actions 79 and 80, added as operand types 35 and 36.
     */
    public OperandMenuList(OptionList optionList, ParserTag parserTag) {
        add(new ListItem(79, 2131886487));
        add(new ListItem(80, 2131886485));
    }

    /**
     * Listed out of numeric order; onResult adds 58 as type 23, 59 as 24, 56 as 21, 57 as 22, 60
     * as 25 and 61 as 26.
     */
    public OperandMenuList(OptionList optionList, Object obj) {
        add(new ListItem(58, 2131886440));
        add(new ListItem(59, 2131886495));
        add(new ListItem(56, 2131886443));
        add(new ListItem(57, 2131886496));
        add(new ListItem(60, 2131886540));
        add(new ListItem(61, 2131886461));
    }

    /**
     * Groups from the selector's listener as action 36; this is the default variant NestedMenuList
     * builds.
     */
    public OperandMenuList(NestedMenuList nestedMenuList) {
        if (nestedMenuList.owner.listener != null) {
            Iterator it = nestedMenuList.owner.listener.getEntities(2, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Group group = (Group) it.next();
                add(new ListItem(group.getCaption(), 36, group.getId()));
            }
        }
    }

    /**
     * Variables as action 37; NestedMenuList variant 1 puts this list first, before the per-parser
     * groups.
     */
    public OperandMenuList(NestedMenuList nestedMenuList, int i) {
        if (nestedMenuList.owner.listener != null) {
            Iterator it = nestedMenuList.owner.listener.getEntities(3, false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Variable variable = (Variable) it.next();
                add(new ListItem(variable.getCaption(), 37, variable.getId()));
            }
        }
    }

    /**
     * Only 107 and 109; action 108 (type 62) is not offered here.
     */
    public OperandMenuList(NestedMenuList nestedMenuList, MiscUtils miscUtils) {
        add(new ListItem(107, 2131886449));
        add(new ListItem(109, 2131886450));
    }

    /**
     * Single action 44, which onResult picks as a type 9 operand.
     */
    public OperandMenuList(NestedMenuList nestedMenuList, StaticTag staticTag) {
        add(new ListItem(44, 2131886426));
    }

    /**
     * Same constant actions as the ConstantTag list, 38 to 43.
     */
    public OperandMenuList(NestedMenuList nestedMenuList, Object obj) {
        add(new ListItem(38, 2131886505));
        add(new ListItem(39, 2131886492));
        add(new ListItem(40, 2131886493));
        add(new ListItem(41, 2131886456));
        add(new ListItem(42, 2131886432));
        add(new ListItem(43, 2131886433));
    }
}
