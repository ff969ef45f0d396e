/*
 * Pairs a stored value with the id of the expression operand it fills.
 */
package app.parser.actions;

public final class OperandValue {
    public String value;
    public String operandId;
}
