package app.expression.picker;

/**
 * Overload tag: a null cast to this type selects one OperandMenuList constructor.
 */
public final class StatisticTag {
    private StatisticTag() {
    }
}
