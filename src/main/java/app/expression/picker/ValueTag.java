package app.expression.picker;

/**
 * Overload tag: a null cast to this type selects one VariableMenuList constructor.
 */
public final class ValueTag {
    private ValueTag() {
    }
}
