/*
 * A list holding one ItemGroup whose contents depend on n: 1 gives an OperandMenuList built with
 * 0, 2 gives a MenuItemList whose four items carry request codes handled in
 * ExpressionEditorFragment.onResult, and any other value gives a plain OperandMenuList. owner is
 * set in every branch.
 */
package app.ui.editor;

import app.expression.picker.OperandMenuList;
import app.ui.items.ItemGroup;

import java.util.ArrayList;

public final class ExpressionPageList extends ArrayList {
    public final ExpressionEditorFragment owner;

    public ExpressionPageList(ExpressionEditorFragment fragment, int n) {
        switch (n) {
            case 1: {
                this.owner = fragment;
                add(new ItemGroup(new OperandMenuList(this, 0)));
                break;
            }
            case 2: {
                this.owner = fragment;
                add(new ItemGroup(new MenuItemList(this)));
                break;
            }
            default: {
                this.owner = fragment;
                add(new ItemGroup(new OperandMenuList(this)));
                break;
            }
        }
    }
}
