/*
 * Builds the operand menu groups for one section of RowEditFragment's operand picker, choosing the
 * OperandMenuList constructor by the kind passed in. Each kind yields a single group, except kind
 * 1, which also adds one group per other parser that has variables.
 */
package app.parser.ui2;

import app.expression.picker.ActionTag;
import app.expression.picker.LabelTag;
import app.expression.picker.OperandMenuList;
import app.expression.picker.StatisticTag;
import app.expression.picker.VariableMenuList;
import app.expression.picker.VariableTag;
import app.parser.actions.MiscUtils;
import app.ui.items.ItemGroup;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Набор пунктов меню операндов для RowEditFragment, по номеру раздела.
 */
public final class OperandMenuItems extends ArrayList {

    /** kind — номер раздела; в разделе 1 добавляются также переменные других парсеров. */
    public OperandMenuItems(RowEditFragment owner, int kind) {
        // owner is assigned first because the kind 1 loop reads this.owner.viewModel.
        this.owner = owner;
        switch (kind) {
            case 1:
                ItemGroup commonItem = new ItemGroup(new OperandMenuList(this, 0));
                add(commonItem);

                // owner.actions must be non-null when a kind 1 list is built, since it is used
                // here without a check.
                List<BaseEntity> keysSelection = owner.actions.getItemsWithSpecial(1, true);
                for (BaseEntity tmpEntity : keysSelection) {
                    Parser p = (Parser)tmpEntity;
                    String pid = p.getId();
                    BaseEntity tmp = this.owner.viewModel.parser;
                    // The parser being edited is skipped by comparing ids, and a parser with a
                    // null or empty variable list adds nothing. For example, of three parsers, if
                    // one is the current one and another has no variables, a single group is
                    // added, captioned with the remaining parser's caption.
                    if (!pid.equals(tmp.getId())) {
                        if (p.getVariables() != null && p.getVariables().size() > 0) {
                            ItemGroup vItem = new ItemGroup(p.getCaption(), new VariableMenuList(p, (VariableTag) null));
                            add(vItem);
                        }
                    }
                }
                break;
            case 2:
                // The typed null argument only decides which OperandMenuList constructor runs;
                // kinds 2 to 6 each select a different overload this way.
                ItemGroup tableItem = new ItemGroup(new OperandMenuList(this, (Object) null));
                add(tableItem);
                break;
            case 3:
                ItemGroup parserItem = new ItemGroup(new OperandMenuList(this, (MiscUtils) null));
                add(parserItem);
                break;
            case 4:
                ItemGroup groupItem = new ItemGroup(new OperandMenuList(this, (ActionTag) null));
                add(groupItem);
                break;
            case 5:
                ItemGroup rowsItem = new ItemGroup(new OperandMenuList(this, (LabelTag) null));
                add(rowsItem);
                break;
            case 6:
                ItemGroup phoneItem = new ItemGroup(new OperandMenuList(this, (StatisticTag) null));
                add(phoneItem);
                break;
            // Kind 0, which RowEditFragment uses for its first section, lands here, as does any
            // kind not listed.
            default:
                ItemGroup gItem = new ItemGroup(new OperandMenuList(this));
                add(gItem);
                break;
        }
    }

    public final RowEditFragment owner;
}
