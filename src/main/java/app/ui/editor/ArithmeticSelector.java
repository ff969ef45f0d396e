package app.ui.editor;

/**
 * Overload tag: a null cast to this type selects one MenuItemList constructor.
 */
public final class ArithmeticSelector {
    private ArithmeticSelector() {
    }
}
