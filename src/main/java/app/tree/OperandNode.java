package app.tree;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;

/**
 * Node of the tree ExpressionEvaluator builds from an operand list: an operator (or a single
 * operand) with its left and right subtrees, or a leaf holding a whole comparison list in items.
 */
public final class OperandNode {
    public final int kind;
    public ExpressionOperand operand;
    public OperandNode left;
    public OperandNode right;
    public ArrayList items;

    public OperandNode(int kind) {
        this.kind = kind;
    }
}
