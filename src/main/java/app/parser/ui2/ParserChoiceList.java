/*
 * Builds the item groups for one pick-list section of VariableEditFragment. The constructor's code
 * decides which OperandMenuList overload fills the group, and code 1 also adds a group for each
 * other parser that has variables.
 */
package app.parser.ui2;

import kotlin.jvm.internal.Intrinsics;
import app.expression.picker.ExtraTag;
import app.expression.picker.ListTag;
import app.expression.picker.OperandMenuList;
import app.expression.picker.SelectTag;
import app.expression.picker.VariableMenuList;
import app.parser.actions.MiscUtils;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import app.ui.items.ItemGroup;

import java.util.ArrayList;

public final class ParserChoiceList extends ArrayList {
    public final VariableEditFragment fragment;

    public ParserChoiceList(VariableEditFragment fragment, int callback) {
        super();
        this.fragment = fragment;
        // Codes 2 to 5 differ only in the typed null they pass, which selects a different
        // OperandMenuList constructor; 0 and any unlisted code use the form with no extra
        // argument.
        switch (callback) {
            case 1:
                add(new ItemGroup(new OperandMenuList(this, 0)));
                // Code 1 needs fragment.callback to be set, and each item from its getOperands(1)
                // is cast to Parser.
                for (BaseEntity entity : (ArrayList<BaseEntity>) fragment.callback.getOperands(1)) {
                    Parser parser = (Parser) entity;
                    String id = parser.getId();
                    BaseEntity currentParser = this.fragment.viewModel.parser;
                    // If the view-model parser is unset, this throws Kotlin's
                    // uninitialized-property exception instead of an NPE.
                    if (currentParser == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mParser");
                        throw null;
                    }
                    // The parser being edited is left out, and so are parsers whose variable list
                    // is null or empty.
                    if (!id.equals(currentParser.getId()) && parser.getVariables() != null && parser.getVariables().size() > 0) {
                        add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser, (SelectTag) null)));
                    }
                }
                return;
            case 2:
                add(new ItemGroup(new OperandMenuList(this, (Object) null)));
                return;
            case 3:
                add(new ItemGroup(new OperandMenuList(this, (MiscUtils) null)));
                return;
            case 4:
                add(new ItemGroup(new OperandMenuList(this, (ListTag) null)));
                return;
            case 5:
                add(new ItemGroup(new OperandMenuList(this, (ExtraTag) null)));
                return;
            default:
                add(new ItemGroup(new OperandMenuList(this)));
                return;
        }
    }
}
