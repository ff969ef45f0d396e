/*
 * Turns flat, ordered lists of expression operands into binary trees and evaluates them as
 * arithmetic, date arithmetic, text tests and boolean conditions, and also acts as a callback for
 * several editor screens. A condition list goes through buildConditionTree, which splits on
 * operators of type 35 and 36 outside brackets. evaluateCondition then splits each leaf at its
 * first comparison operator and passes each side to evaluateOperands or concatenateValues.
 * evaluateOperands builds an arithmetic tree with buildOperandTree and folds it with evaluate,
 * which reads group and variable values through findGroupHistory and findVariableHistory. Those
 * lookups cast target to Expression and read histories cached under its id, so evaluation needs an
 * instance whose target is that Expression. The static helpers add operands to an expression and
 * collect referenced ids, recursing into nested extension expressions.
 */
package app.parser.ui2;

import android.content.Intent;
import android.os.Build;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;

import app.core.AppContextHolder;
import app.database.EntityStore;
import app.expression.operand.EntityProvider;
import app.parser.ui3.DateValue;
import app.parser.ui3.ButtonActionListener;
import app.settings.DateFormatter;
import app.statistic.ui.CalculationStatisticFragment;
import app.task.editor.CallLogTaskFragment;
import app.task.editor.ExpressionFragment;
import app.tree.OperandNode;
import app.ui.editor.BaseProfileFragment;
import app.widget.StringCache;
import app.widgetui.OperandEditorFragment;
import editor.dialogs.ConfirmationCallback;
import editor.dialogs.ResultListener;

/**
 * Pairs a kind code with an untyped target; the callbacks cast target to the type their kind
 * expects, so a mismatched pair fails with a ClassCastException when the callback runs.
 */
public class ExpressionEvaluator
    implements ConfirmationCallback, ButtonActionListener, EntityProvider, ResultListener
{

    /**
     * Fixed at construction; it selects the branch taken in getEntities, onCancel, chooseOperand,
     * onConfirm and toString.
     */
    public final int kind;
    /**
     * Either the object the callbacks act on or the Expression whose cached histories the
     * evaluation methods read; it stays null after the no-argument constructor until assigned.
     */
    public Object target;

    public ExpressionEvaluator()
    {
        // Kind 11 matches no explicit case in any switch, so those callbacks take their default
        // branch.
        kind = 11;
    }

    public ExpressionEvaluator(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Inserts the operand into the expression, replacing an existing operand with the same id, and
     * links it back to the expression. A new id is appended with order number size + 1, so with
     * three operands present it gets 4. Only the first match is removed, and the loop stops right
     * after removal, so the list is never changed while it is still being iterated.
     */
    public static void addOperand(Expression expression, ExpressionOperand expressionoperand)
    {
        if (expression.getExpressionOperands() == null)
        {
            // Creates the list lazily so the add at the end always has a list to use.
            expression.setExpressionOperands(new ArrayList());
        }
        boolean flag = false;
        Iterator iterator = expression.getExpressionOperands().iterator();
        while (iterator.hasNext())
        {
            ExpressionOperand expressionoperand1 = (ExpressionOperand)iterator.next();
            if (!expressionoperand1.getId().equals(expressionoperand.getId()))
            {
                continue;
            }
            // Read before removal; a negative value means the replaced operand had no position, so
            // the new one is numbered as an append.
            int i = expressionoperand1.getOrderNumber();
            expression.getExpressionOperands().remove(expressionoperand1);
            // a replaced operand with a valid position keeps its own order number
            if (i >= 0)
            {
                flag = true;
            }
            break;
        }
        if (!flag)
        {
            // Counted after any removal: replacing one of three operands whose order was -1 leaves
            // two, giving 1 + 2 = 3.
            expressionoperand.setOrderNumber(1 + expression.getExpressionOperands().size());
        }
        // The back-reference is set on every path, for new and replacing operands alike.
        expressionoperand.setExpression(expression);
        expression.getExpressionOperands().add(expressionoperand);
    }

    /**
     * Adds to the list, without duplicates, the text of each date argument of type 2 or 3 on
     * operands of type 61 or 62; applyOperandArgument resolves those texts as group ids. Other
     * operands are searched through their extension's nested expression, so ids from inner
     * expressions are gathered too. The list is an accumulator shared across the recursion and may
     * already hold entries.
     */
    public static void collectDependencyIds(Expression expression, ArrayList arraylist)
    {
        if (expression.getExpressionOperands() != null)
        {
            for (Iterator iterator = expression.getExpressionOperands().iterator(); iterator.hasNext();)
            {
                ExpressionOperand expressionoperand = (ExpressionOperand)iterator.next();
                if (expressionoperand.getType() != 61 && expressionoperand.getType() != 62)
                {
                    if (expressionoperand.getExtension() != null && expressionoperand.getExtension().getExpression() != null)
                    {
                        collectDependencyIds(expressionoperand.getExtension().getExpression(), arraylist);
                    }
                    continue;
                }
                // Both argument slots are read; an operand without an extension yields type 0,
                // which adds nothing.
                DateValue datevalue = readOperandArgument(expressionoperand, 0);
                if ((datevalue.type == 3 || datevalue.type == 2) && !arraylist.contains(datevalue.text))
                {
                    arraylist.add(datevalue.text);
                }
                DateValue datevalue1 = readOperandArgument(expressionoperand, 1);
                if ((datevalue1.type == 3 || datevalue1.type == 2) && !arraylist.contains(datevalue1.text))
                {
                    arraylist.add(datevalue1.text);
                }
            }
        }
    }

    /**
     * Reads one of an operand's two date arguments from its extension: slot 0 uses parameters 37,
     * 39 and 41, any other slot uses 38, 40 and 42. The first of each set holds the argument type
     * as an integer string; types 2, 3 and 4 take text from the second, and type 5 takes epoch
     * milliseconds from the third. A missing extension or type parameter gives type 0 with neither
     * text nor date.
     */
    public static DateValue readOperandArgument(ExpressionOperand expressionoperand, int i)
    {
        Parameter parameter;
        DateValue datevalue;
        int j;
        if (expressionoperand.getExtension() != null)
        {
            Extension extension = expressionoperand.getExtension();
            int k;
            if (i == 0)
            {
                k = 37;
            } else
            {
                k = 38;
            }
            parameter = extension.getParameter(k);
        } else
        {
            parameter = null;
        }
        if (parameter != null)
        {
            // Throws NumberFormatException when the stored type value is not an integer.
            j = Integer.parseInt(parameter.getValue());
        } else
        {
            j = 0;
        }
        datevalue = new DateValue();
        datevalue.type = j;
        // Types 2 and 3 are resolved by applyOperandArgument as group ids and type 4 as a variable
        // id.
        if (j == 2 || j == 3 || j == 4)
        {
            Parameter parameter1;
            if (expressionoperand.getExtension() != null)
            {
                Extension extension1 = expressionoperand.getExtension();
                int l;
                if (i == 0)
                {
                    l = 39;
                } else
                {
                    l = 40;
                }
                parameter1 = extension1.getParameter(l);
            } else
            {
                parameter1 = null;
            }
            if (parameter1 != null)
            {
                datevalue.text = parameter1.getValue();
            }
        } else
        if (j == 5)
        {
            Parameter parameter2;
            if (expressionoperand.getExtension() != null)
            {
                Extension extension2 = expressionoperand.getExtension();
                int i1;
                if (i == 0)
                {
                    i1 = 41;
                } else
                {
                    i1 = 42;
                }
                parameter2 = extension2.getParameter(i1);
            } else
            {
                parameter2 = null;
            }
            if (parameter2 != null)
            {
                // Uses the default time zone; a stored value of 0 gives a calendar at the epoch.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(parameter2.getValue()));
                datevalue.date = calendar;
            }
        }
        return datevalue;
    }

    /**
     * Like collectDependencyIds, but keeps only type 4 arguments, which applyOperandArgument
     * resolves as variable ids, and also inspects operands of type 63. Duplicates are skipped by
     * equals on the text.
     */
    public static void collectNumericIds(Expression expression, ArrayList arraylist)
    {
        if (expression.getExpressionOperands() != null)
        {
            for (Iterator iterator = expression.getExpressionOperands().iterator(); iterator.hasNext();)
            {
                ExpressionOperand expressionoperand = (ExpressionOperand)iterator.next();
                if (expressionoperand.getType() != 61 && expressionoperand.getType() != 62 && expressionoperand.getType() != 63)
                {
                    if (expressionoperand.getExtension() != null && expressionoperand.getExtension().getExpression() != null)
                    {
                        collectNumericIds(expressionoperand.getExtension().getExpression(), arraylist);
                    }
                    continue;
                }
                DateValue datevalue = readOperandArgument(expressionoperand, 0);
                if (datevalue.type == 4 && !arraylist.contains(datevalue.text))
                {
                    arraylist.add(datevalue.text);
                }
                DateValue datevalue1 = readOperandArgument(expressionoperand, 1);
                if (datevalue1.type == 4 && !arraylist.contains(datevalue1.text))
                {
                    arraylist.add(datevalue1.text);
                }
            }
        }
    }

    /**
     * Gathers the distinct entity ids of operands whose type equals i. A matching operand is not
     * descended into; only non-matching operands have their extension's nested expression
     * searched.
     */
    public static void collectOperandIds(Expression expression, ArrayList arraylist, int i)
    {
        if (expression.getExpressionOperands() != null)
        {
            for (Iterator iterator = expression.getExpressionOperands().iterator(); iterator.hasNext();)
            {
                ExpressionOperand expressionoperand = (ExpressionOperand)iterator.next();
                if (expressionoperand.getType() == i)
                {
                    if (!arraylist.contains(expressionoperand.getIdEntity()))
                    {
                        arraylist.add(expressionoperand.getIdEntity());
                    }
                    continue;
                }
                if (expressionoperand.getExtension() != null && expressionoperand.getExtension().getExpression() != null)
                {
                    collectOperandIds(expressionoperand.getExtension().getExpression(), arraylist, i);
                }
            }
        }
    }

    /**
     * Builds a binary arithmetic tree from a flat operand list, sorting the list in place first,
     * so callers see it reordered. The root is the first operand of type 1 or 2 (addition or
     * subtraction, as evaluate treats them) at bracket depth zero; if none exists, the first of
     * types 1 to 4 at depth zero. Operands before the root go left and those after it go right,
     * recursively, with bracket operands dropped from both sides. Example: 10 - 3 + 2 picks the
     * minus as root, with left [10] and right [3, +, 2].
     */
    public static OperandNode buildOperandTree(ArrayList arraylist)
    {
        boolean flag = false;
        Collections.sort(arraylist, new ExpresionOperandComparator());
        // Created before the size checks so that a single operand still gets a leaf node.
        OperandNode operandnode = new OperandNode(9);
        if (arraylist.size() == 0)
        {
            // An empty list yields no tree, which evaluate reads as 0.
            return null;
        }
        if (arraylist.size() == 1)
        {
            operandnode.operand = (ExpressionOperand)arraylist.get(0);
            return operandnode;
        }
        ArrayList arraylist1 = new ArrayList();
        ArrayList arraylist2 = new ArrayList();
        int j = 0;
        int k = 0;
        // k counts opening and k1 closing brackets; they are equal only outside every bracket
        // pair.
        int k1 = 0;
        // look for an addition or subtraction outside of brackets
        while (j < arraylist.size())
        {
            ExpressionOperand expressionoperand2 = (ExpressionOperand)arraylist.get(j);
            if (expressionoperand2.getType() == 5)
            {
                k++;
            }
            if (expressionoperand2.getType() == 6)
            {
                k1++;
            }
            if (k == k1 && (expressionoperand2.getType() == 1 || expressionoperand2.getType() == 2))
            {
                flag = true;
                break;
            }
            j++;
        }
        // Second pass with fresh bracket counters; flag decides whether only types 1 and 2 or also
        // types 3 and 4 may become the root.
        int l = 0;
        int i1 = 0;
        int i2 = 0;
        while (l < arraylist.size())
        {
            ExpressionOperand expressionoperand = (ExpressionOperand)arraylist.get(l);
            if (expressionoperand.getType() == 5)
            {
                i1++;
            }
            if (expressionoperand.getType() == 6)
            {
                i2++;
            }
            if (expressionoperand.getType() != 5 && expressionoperand.getType() != 6)
            {
                // A candidate becomes root only while no root is set and both counters match.
                // Before the root, every non-bracket operand, including operators inside brackets,
                // goes left; after it, everything goes right.
                if (((ExpressionOperand)operandnode.operand) == null && (flag && (expressionoperand.getType() == 1 || expressionoperand.getType() == 2) || !flag && (expressionoperand.getType() == 4 || expressionoperand.getType() == 3 || expressionoperand.getType() == 1 || expressionoperand.getType() == 2)) && i1 == i2)
                {
                    operandnode.operand = expressionoperand;
                } else
                if (((ExpressionOperand)operandnode.operand) == null)
                {
                    arraylist1.add(expressionoperand);
                } else
                {
                    arraylist2.add(expressionoperand);
                }
            }
            l++;
        }
        // Children are attached only when both sides are non-empty; otherwise they stay null and
        // evaluate reads each missing side as 0.
        if (arraylist1.size() > 0 && arraylist2.size() > 0)
        {
            operandnode.left = buildOperandTree(arraylist1);
            operandnode.right = buildOperandTree(arraylist2);
        }
        return operandnode;
    }

    /**
     * Splits a condition list at the first operator of type 35 or 36 outside brackets into left
     * and right subtrees, the way buildOperandTree does for arithmetic. When no such operator
     * exists, the whole sorted list, brackets included, is kept in items as a leaf for
     * evaluateCondition. Example: a > 1, then a type 36 operator, then b < 2 yields a type 36 root
     * whose leaves hold a > 1 and b < 2.
     */
    public static OperandNode buildConditionTree(ArrayList arraylist)
    {
        Collections.sort(arraylist, new ExpresionOperandComparator());
        OperandNode operandnode = new OperandNode(9);
        if (arraylist.size() == 0)
        {
            return null;
        }
        if (arraylist.size() == 1)
        {
            // A single operand is kept as a leaf list rather than an operator, so
            // evaluateCondition treats it as a comparison.
            operandnode.items = arraylist;
            return operandnode;
        }
        ArrayList arraylist1 = new ArrayList();
        ArrayList arraylist2 = new ArrayList();
        int i = 0;
        int j = 0;
        int j1 = 0;
        while (i < arraylist.size())
        {
            ExpressionOperand expressionoperand2 = (ExpressionOperand)arraylist.get(i);
            if (expressionoperand2.getType() == 5)
            {
                j++;
            }
            if (expressionoperand2.getType() == 6)
            {
                j1++;
            }
            // The list is partitioned only once an outer operator is known to exist; the inner
            // pass recounts brackets from the start.
            if (j == j1 && (expressionoperand2.getType() == 36 || expressionoperand2.getType() == 35))
            {
                int k = 0;
                int i1 = 0;
                int i2 = 0;
                while (k < arraylist.size())
                {
                    ExpressionOperand expressionoperand = (ExpressionOperand)arraylist.get(k);
                    if (expressionoperand.getType() == 5)
                    {
                        i1++;
                    }
                    if (expressionoperand.getType() == 6)
                    {
                        i2++;
                    }
                    if (expressionoperand.getType() != 5 && expressionoperand.getType() != 6)
                    {
                        // The first type 35 or 36 at depth zero becomes the root; bracket operands
                        // are not copied into either side.
                        if (((ExpressionOperand)operandnode.operand) == null && (expressionoperand.getType() == 36 || expressionoperand.getType() == 35) && i1 == i2)
                        {
                            operandnode.operand = expressionoperand;
                        } else
                        if (((ExpressionOperand)operandnode.operand) == null)
                        {
                            arraylist1.add(expressionoperand);
                        } else
                        {
                            arraylist2.add(expressionoperand);
                        }
                    }
                    k++;
                }
                // Without operands on both sides no children are set, and evaluateCondition then
                // returns false for each null child.
                if (arraylist1.size() > 0 && arraylist2.size() > 0)
                {
                    operandnode.left = buildConditionTree(arraylist1);
                    operandnode.right = buildConditionTree(arraylist2);
                }
                return operandnode;
            }
            i++;
        }
        // Reached only when no operator of type 35 or 36 sits at depth zero; items keeps the
        // caller's list itself, not a copy.
        operandnode.items = arraylist;
        return operandnode;
    }

    /**
     * Delegates to the list source reachable from the target for this kind: kinds 3, 7 and 8 each
     * cast to their own fragment type, and every other kind casts to CallLogTaskFragment. Each
     * branch returns a new empty list when that source is null instead of calling through it.
     */
    @Override
    public final ArrayList getEntities(int i)
    {
        switch (kind)
        {
        case 3:
            if (((RowEditFragment)target).actions != null)
            {
                return (((RowEditFragment)target).actions).getItemsWithSpecial(i, true);
            } else
            {
                return new ArrayList();
            }

        case 7:
            if (((CalculationStatisticFragment)target).binding != null)
            {
                return (((CalculationStatisticFragment)target).binding).getItems(i);
            } else
            {
                return new ArrayList();
            }

        case 8:
            if (((ExpressionFragment)target).expressionDialog != null)
            {
                return (((ExpressionFragment)target).expressionDialog).getEntities(i);
            } else
            {
                return new ArrayList();
            }

        default:
            if (((CallLogTaskFragment)target).callback != null)
            {
                return ((CallLogTaskFragment)target).callback.getTaskItems(i);
            } else
            {
                return new ArrayList();
            }
        }
    }

    /**
     * Recursively computes the numeric value of a tree from buildOperandTree; the second argument
     * is the parent node and only affects addition and subtraction. Value operands read group,
     * variable or literal values, and date operands yield epoch milliseconds or counts. A null
     * node, a node without an operand, or an unknown type yields 0.
     */
    public final double evaluate(OperandNode operandnode, OperandNode operandnode1)
    {
        if (operandnode == null || (ExpressionOperand)(operandnode).operand == null)
        {
            return 0.0D;
        }
        // Under a subtracting parent the sign flips, because the right side of a subtraction holds
        // the rest of the chain: 10 - 3 + 2 is computed as 10 - (3 - 2) = 9.
        if (((ExpressionOperand)(operandnode).operand).getType() == 1)
        {
            if (operandnode1 != null && ((ExpressionOperand)(operandnode1).operand).getType() == 2)
            {
                return evaluate((OperandNode)(operandnode).left, operandnode) - evaluate((OperandNode)(operandnode).right, operandnode);
            } else
            {
                return evaluate((OperandNode)(operandnode).left, operandnode) + evaluate((OperandNode)(operandnode).right, operandnode);
            }
        }
        // Under a subtracting parent, subtraction turns into addition: 10 - 3 - 2 is computed as
        // 10 - (3 + 2) = 5.
        if (((ExpressionOperand)(operandnode).operand).getType() == 2)
        {
            if (operandnode1 != null && ((ExpressionOperand)(operandnode1).operand).getType() == 2)
            {
                return evaluate((OperandNode)(operandnode).left, operandnode) + evaluate((OperandNode)(operandnode).right, operandnode);
            } else
            {
                return evaluate((OperandNode)(operandnode).left, operandnode) - evaluate((OperandNode)(operandnode).right, operandnode);
            }
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 3)
        {
            return evaluate((OperandNode)(operandnode).left, operandnode) * evaluate((OperandNode)(operandnode).right, operandnode);
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 4)
        {
            // Plain double division, so a zero divisor gives infinity or NaN instead of an
            // exception.
            return evaluate((OperandNode)(operandnode).left, operandnode) / evaluate((OperandNode)(operandnode).right, operandnode);
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 7)
        {
            // A missing history counts as 0, but a present value that is not numeric makes
            // parseDouble throw.
            GroupHistory grouphistory = findGroupHistory(((ExpressionOperand)(operandnode).operand).getIdEntity());
            if (grouphistory != null)
            {
                return Double.parseDouble(grouphistory.getValue());
            } else
            {
                return 0.0D;
            }
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 8)
        {
            // Unlike type 7 there is no null check, because findVariableHistory builds a default
            // entry when none is recorded.
            return Double.parseDouble(findVariableHistory(((ExpressionOperand)(operandnode).operand).getIdEntity()).getValue());
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 9)
        {
            return Double.parseDouble(((ExpressionOperand)(operandnode).operand).getValue());
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 46)
        {
            GroupHistory grouphistory1 = findGroupHistory(((ExpressionOperand)(operandnode).operand).getIdEntity());
            if (grouphistory1 != null && grouphistory1.getParserHistory() != null)
            {
                // The date of the history's parser entry, as epoch milliseconds.
                return grouphistory1.getParserHistory().getDate().getTime();
            } else
            {
                return 0.0D;
            }
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 59)
        {
            return Calendar.getInstance().getTimeInMillis();
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 60)
        {
            // Midnight today in the default time zone: fields 11, 12, 13 and 14 are HOUR_OF_DAY,
            // MINUTE, SECOND and MILLISECOND.
            Calendar calendar2 = Calendar.getInstance();
            calendar2.set(11, 0);
            calendar2.set(12, 0);
            calendar2.set(13, 0);
            calendar2.set(14, 0);
            return calendar2.getTimeInMillis();
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 61)
        {
            ExpressionOperand expressionoperand1 = (ExpressionOperand)(operandnode).operand;
            // Both arguments start from the current time, so an argument of type 0, or one that
            // cannot be resolved, stands for now.
            DateValue datevalue = readOperandArgument(expressionoperand1, 0);
            DateValue datevalue1 = readOperandArgument(expressionoperand1, 1);
            Calendar calendar = Calendar.getInstance();
            Calendar calendar1 = Calendar.getInstance();
            calendar = applyOperandArgument(calendar, datevalue);
            calendar1 = applyOperandArgument(calendar1, datevalue1);
            // Parameter 36 picks the unit, 1 to 7 for years down to seconds; anything outside that
            // range gives 0.
            Parameter parameter = expressionoperand1.getExtension().getParameter(36);
            if (parameter == null)
            {
                return 0.0D;
            }
            int unit = Integer.parseInt(parameter.getValue());
            if (unit < 1 || unit > 7)
            {
                return 0.0D;
            }
            DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
            int k = 0;
            try
            {
                // On API 26 and later java.time counts whole units and keeps the sign, so a second
                // date earlier than the first gives a negative count; the Joda branch returns the
                // absolute count. Example: unit 4 across 2 days 23 hours gives 2.
                if (Build.VERSION.SDK_INT >= 26)
                {
                    LocalDateTime localdatetime = LocalDateTime.ofInstant(calendar.toInstant(), ZoneId.systemDefault());
                    LocalDateTime localdatetime1 = LocalDateTime.ofInstant(calendar1.toInstant(), ZoneId.systemDefault());
                    ChronoUnit chronounit;
                    switch (unit)
                    {
                    case 1:
                        chronounit = ChronoUnit.YEARS;
                        break;

                    case 2:
                        chronounit = ChronoUnit.MONTHS;
                        break;

                    case 3:
                        chronounit = ChronoUnit.WEEKS;
                        break;

                    case 4:
                        chronounit = ChronoUnit.DAYS;
                        break;

                    case 5:
                        chronounit = ChronoUnit.HOURS;
                        break;

                    case 6:
                        chronounit = ChronoUnit.MINUTES;
                        break;

                    default:
                        chronounit = ChronoUnit.SECONDS;
                        break;
                    }
                    // The long count is narrowed to int before being returned as a double.
                    k = (int)chronounit.between(localdatetime, localdatetime1);
                } else
                {
                    DateTime datetime = new DateTime(calendar);
                    DateTime datetime1 = new DateTime(calendar1);
                    switch (unit)
                    {
                    case 1:
                        k = Math.abs(Years.yearsBetween(datetime, datetime1).getYears());
                        break;

                    case 2:
                        k = Math.abs(Months.monthsBetween(datetime, datetime1).getMonths());
                        break;

                    case 3:
                        k = Math.abs(Weeks.weeksBetween(datetime, datetime1).getWeeks());
                        break;

                    case 4:
                        k = Math.abs(Days.daysBetween(datetime, datetime1).getDays());
                        break;

                    case 5:
                        k = Math.abs(Hours.hoursBetween(datetime, datetime1).getHours());
                        break;

                    case 6:
                        k = Math.abs(Minutes.minutesBetween(datetime, datetime1).getMinutes());
                        break;

                    default:
                        k = Math.abs(Seconds.secondsBetween(datetime, datetime1).getSeconds());
                        break;
                    }
                }
            }
            catch (Exception exception)
            {
                // Any failure leaves k at 0, so the operand evaluates to 0.
                exception.printStackTrace();
            }
            return k;
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 62)
        {
            ExpressionOperand expressionoperand = (ExpressionOperand)(operandnode).operand;
            // Shifts one date argument by an amount in the unit from parameter 36; the amount
            // comes from parameter 43 and defaults to 0.
            DateValue datevalue2 = readOperandArgument(expressionoperand, 0);
            Calendar calendar3 = applyOperandArgument(Calendar.getInstance(), datevalue2);
            int l1 = 0;
            Parameter parameter1 = expressionoperand.getExtension().getParameter(43);
            if (parameter1 != null)
            {
                l1 = Integer.parseInt(parameter1.getValue());
            }
            Parameter parameter2 = expressionoperand.getExtension().getParameter(36);
            if (parameter2 != null)
            {
                // Calendar field codes: 13 SECOND, 12 MINUTE, 11 HOUR_OF_DAY, 5 DAY_OF_MONTH, 3
                // WEEK_OF_YEAR, 2 MONTH, 1 YEAR. An amount of -3 with unit 4 moves the date three
                // days back; an unknown unit leaves it unchanged.
                switch (Integer.parseInt(parameter2.getValue()))
                {
                default:
                    break;

                case 7:
                    calendar3.add(13, l1);
                    break;

                case 6:
                    calendar3.add(12, l1);
                    break;

                case 5:
                    calendar3.add(11, l1);
                    break;

                case 4:
                    calendar3.add(5, l1);
                    break;

                case 3:
                    calendar3.add(3, l1);
                    break;

                case 2:
                    calendar3.add(2, l1);
                    break;

                case 1:
                    calendar3.add(1, l1);
                    break;
                }
            }
            return calendar3.getTimeInMillis();
        }
        if (((ExpressionOperand)(operandnode).operand).getType() == 63)
        {
            ExpressionOperand expressionoperand2 = (ExpressionOperand)(operandnode).operand;
            // Extracts one calendar field from the date argument, chosen by parameter 36 with the
            // same unit codes as type 62.
            DateValue datevalue3 = readOperandArgument(expressionoperand2, 0);
            Calendar calendar4 = applyOperandArgument(Calendar.getInstance(), datevalue3);
            Parameter parameter3 = expressionoperand2.getExtension().getParameter(36);
            if (parameter3 != null)
            {
                int i2 = Integer.parseInt(parameter3.getValue());
                switch (i2)
                {
                default:
                    break;

                case 7:
                    return calendar4.get(13);

                case 6:
                    return calendar4.get(12);

                case 5:
                    return calendar4.get(11);

                case 4:
                    return calendar4.get(5);

                case 3:
                    return calendar4.get(3);

                case 2:
                    // MONTH is zero-based, so March reads 2 and is returned as 3.
                    return 1 + calendar4.get(2);

                case 1:
                    return calendar4.get(1);
                }
            }
            // A missing or unrecognised unit gives 0.
            return 0.0D;
        }
        return 0.0D;
    }

    /**
     * Sorts the caller's list in place through buildOperandTree, then evaluates the tree with no
     * parent; an empty list gives 0.
     */
    public final double evaluateOperands(ArrayList arraylist)
    {
        return evaluate(buildOperandTree(arraylist), null);
    }

    /**
     * Expects an OperandEditorFragment target. The color is stored as extension parameter 3
     * before the view is refreshed.
     */
    @Override
    public final void onColorPicked(int i)
    {
        ((OperandEditorFragment)target).operand.getExtension().setParameter(3, i);
        ((OperandEditorFragment)target).refreshColor();
    }

    /**
     * For kinds 0 and 1 the target is a ParserMenuClickListener, whose fragment's listener opens a
     * time picker with code 1 or 4 and the final flag false; onConfirm makes the same calls with
     * true. Other kinds, or a missing listener, do nothing.
     */
    @Override
    public final void onCancel()
    {
        switch (kind)
        {
        default:
            break;

        case 1:
            ParserOptionsFragment parseroptionsfragment1 = ((ParserMenuClickListener)target).fragment;
            if (parseroptionsfragment1.listener != null)
            {
                (parseroptionsfragment1.listener).openTimePicker(parseroptionsfragment1.parser, 4, ParserOptionsFragment.getCheckedIndex(parseroptionsfragment1), false);
                return;
            }
            break;

        case 0:
            ParserOptionsFragment parseroptionsfragment = ((ParserMenuClickListener)target).fragment;
            if (parseroptionsfragment.listener != null)
            {
                (parseroptionsfragment.listener).openTimePicker(parseroptionsfragment.parser, 1, ParserOptionsFragment.getCheckedIndex(parseroptionsfragment), false);
                return;
            }
            break;
        }
    }

    /**
     * Like onTextChosen and onExpressionsSelected, this callback is empty for every kind.
     */
    @Override
    public final void onEntitySelected2(BaseEntity baseentity)
    {
    }

    @Override
    public final void onTextChosen(String s)
    {
    }

    /**
     * Passes the chosen operand to the editor reachable from the target: kind 3 sends it to the
     * row actions with the current Row, kinds 7 and 8 ignore it, and every other kind sends it to
     * the CallLogTaskFragment callback along with the task read from that fragment.
     */
    @Override
    public final void chooseOperand(ExpressionOperand expressionoperand)
    {
        switch (kind)
        {
        default:
            if (((CallLogTaskFragment)target).callback != null)
            {
                ((CallLogTaskFragment)target).callback.openTaskOperandEditor(((CallLogTaskFragment)target).readTask(), expressionoperand);
                return;
            }
            break;

        case 7:
        case 8:
            break;

        case 3:
            RowEditFragment roweditfragment = (RowEditFragment)target;
            if (roweditfragment.actions != null)
            {
                (roweditfragment.actions).onRowOperand((Row)roweditfragment.getEntity(), expressionoperand);
                return;
            }
            break;
        }
    }

    /**
     * Returns the group histories cached for the given expression id in the shared cache's
     * stringMemory map, or null when that id has no entry.
     */
    public ArrayList getExpressionGroupHistories(String s)
    {
        StringCache stringcache = App.services.getCache();
        if (stringcache.stringMemory.containsKey(s))
        {
            return (ArrayList)stringcache.stringMemory.get(s);
        } else
        {
            return null;
        }
    }

    /**
     * Returns the first cached history of the target expression whose group id equals s, or null
     * when none matches or target is null. It needs target to be an Expression and the cache to
     * hold a list for its id.
     */
    public final GroupHistory findGroupHistory(String s)
    {
        Object obj = target;
        if ((Expression)obj != null)
        {
            for (Iterator iterator = getExpressionGroupHistories(((Expression)obj).getId()).iterator(); iterator.hasNext();)
            {
                GroupHistory grouphistory = (GroupHistory)iterator.next();
                if (grouphistory.getIdGroup().equals(s))
                {
                    return grouphistory;
                }
            }
        }
        return null;
    }

    @Override
    public final void onAction()
    {
        ((GroupEditFragment)target).replaceOperandAdapter.pickOperand(new ExpressionOperand(45), false);
    }

    @Override
    public final void onExpressionsSelected(ArrayList arraylist)
    {
    }

    /**
     * Same lookup as getExpressionGroupHistories, but reads variable histories from spannedMemory.
     */
    public ArrayList getExpressionVariableHistories(String s)
    {
        StringCache stringcache = App.services.getCache();
        if (stringcache.spannedMemory.containsKey(s))
        {
            return (ArrayList)stringcache.spannedMemory.get(s);
        } else
        {
            return null;
        }
    }

    /**
     * Returns the first cached history of the target expression for variable s; otherwise it
     * builds a new entry holding the variable's default value from EntityStore. The built entry is
     * not stored in the cache, so each such call builds it again.
     */
    public final VariableHistory findVariableHistory(String s)
    {
        VariableHistory variablehistory = null;
        Object obj = target;
        if ((Expression)obj != null)
        {
            for (Iterator iterator = getExpressionVariableHistories(((Expression)obj).getId()).iterator(); iterator.hasNext();)
            {
                VariableHistory variablehistory1 = (VariableHistory)iterator.next();
                if (variablehistory1.getIdVariable().equals(s))
                {
                    variablehistory = variablehistory1;
                    break;
                }
            }
        }
        // no recorded value: fall back to the variable's default
        if (variablehistory == null)
        {
            variablehistory = new VariableHistory();
            variablehistory.setIdVariable(s);
            variablehistory.setValue(EntityStore.getInstance().getVariable(s).getDefaultValue());
        }
        return variablehistory;
    }

    /**
     * Resolves a date argument onto the given calendar: type 2 sets it to the group's parse date,
     * type 3 to a date group's value in epoch milliseconds, type 4 to a date variable's value, and
     * type 5 returns the argument's own calendar instead. Any other type, a missing history, or a
     * group or variable whose type is not 3 leaves the calendar unchanged. Exceptions are printed
     * and the input calendar is returned.
     */
    public final Calendar applyOperandArgument(Calendar calendar, DateValue datevalue)
    {
        try
        {
            if (datevalue.type == 2)
            {
                GroupHistory grouphistory = findGroupHistory(datevalue.text);
                if (grouphistory != null)
                {
                    if (grouphistory.getParserHistory() != null)
                    {
                        calendar.setTime(grouphistory.getParserHistory().getDate());
                    }
                }
                return calendar;
            }
            if (datevalue.type == 3)
            {
                GroupHistory grouphistory1 = findGroupHistory(datevalue.text);
                if (grouphistory1 != null)
                {
                    Group group = EntityStore.getInstance().getGroup(datevalue.text);
                    if (group != null && group.getType() == 3)
                    {
                        long l;
                        try
                        {
                            l = Long.parseLong(grouphistory1.getValue());
                        }
                        catch (Exception exception1)
                        {
                            // A stored value that is not a number becomes the epoch, not the
                            // current time.
                            l = 0L;
                        }
                        calendar.setTimeInMillis(l);
                    }
                }
                return calendar;
            }
            if (datevalue.type == 4)
            {
                // findVariableHistory does not return null, so only the variable's type guards
                // this branch.
                VariableHistory variablehistory = findVariableHistory(datevalue.text);
                Variable variable = EntityStore.getInstance().getVariable(datevalue.text);
                if (variable != null && variable.getType() == 3)
                {
                    long l1;
                    try
                    {
                        l1 = Long.parseLong(variablehistory.getValue());
                    }
                    catch (Exception exception)
                    {
                        l1 = 0L;
                    }
                    calendar.setTimeInMillis(l1);
                }
                return calendar;
            }
            if (datevalue.type == 5)
            {
                // Returns the stored calendar, not the one passed in, so callers must use the
                // returned value.
                return datevalue.date;
            }
        }
        catch (Exception exception2)
        {
            exception2.printStackTrace();
        }
        return calendar;
    }

    /**
     * Kind 12 treats target as a String and wraps it in angle brackets, so a target of abc gives
     * <abc>; other kinds use Object.toString.
     */
    @Override
    public final String toString()
    {
        switch (kind)
        {
        default:
            return super.toString();

        case 12:
            String s = "<";
            s = (new StringBuilder()).append(s).append(((String) (target))).toString();
            s = (new StringBuilder()).append(s).append(">").toString();
            return s;
        }
    }

    /**
     * Joins the text values of the list in sorted order: group and variable operands contribute
     * their current value, with type 3 ones formatted by their own date-time format, and operand
     * types 9 and 10 contribute their literal value. Other operands, such as operators and
     * brackets, and groups without history add nothing. Example: a literal ab followed by a group
     * holding cd gives abcd.
     */
    public final String concatenateValues(ArrayList arraylist)
    {
        StringBuilder stringbuilder = new StringBuilder();
        Collections.sort(arraylist, new ExpresionOperandComparator());
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            ExpressionOperand expressionoperand = (ExpressionOperand)iterator.next();
            String s;
            if (expressionoperand.getType() == 7)
            {
                GroupHistory grouphistory = findGroupHistory(expressionoperand.getIdEntity());
                if (grouphistory == null)
                {
                    continue;
                }
                Group group = EntityStore.getInstance().getGroup(expressionoperand.getIdEntity());
                // Group type 3 values are epoch milliseconds and are shown formatted rather than
                // raw.
                if (group.getType() != 3)
                {
                    s = grouphistory.getValue();
                } else
                {
                    long l = 0L;
                    try
                    {
                        l = Long.parseLong(grouphistory.getValue());
                    }
                    catch (Exception exception2)
                    {
                        // an unparsable value is shown as time 0
                    }
                    DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
                    s = DateFormatter.format(l, group.getDateTimeFormat());
                }
            } else
            if (expressionoperand.getType() != 8)
            {
                if (expressionoperand.getType() != 9 && expressionoperand.getType() != 10)
                {
                    // Operands of any other type add nothing to the text.
                    continue;
                }
                s = expressionoperand.getValue();
            } else
            {
                // findVariableHistory supplies the default value when no history is recorded, so
                // variables are not skipped the way groups without history are.
                VariableHistory variablehistory = findVariableHistory(expressionoperand.getIdEntity());
                Variable variable = EntityStore.getInstance().getVariable(expressionoperand.getIdEntity());
                if (variable.getType() != 3)
                {
                    s = variablehistory.getValue();
                } else
                {
                    long l1 = 0L;
                    try
                    {
                        l1 = Long.parseLong(variablehistory.getValue());
                    }
                    catch (Exception exception1)
                    {
                        // an unparsable value is shown as time 0
                    }
                    DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
                    s = DateFormatter.format(l1, variable.getDateTimeFormat());
                }
            }
            stringbuilder.append(s);
        }
        return stringbuilder.toString();
    }

    /**
     * Kinds 0 and 1 mirror onCancel with the flag true; kind 4 opens the system accessibility
     * settings; kind 5 and the default reset a callback or presenter when one is present.
     */
    @Override
    public final void onConfirm()
    {
        switch (kind)
        {
        default:
            if (((BaseProfileFragment)target).presenter != null)
            {
                (((BaseProfileFragment)target).presenter).reset();
                return;
            }
            break;

        case 1:
            ParserOptionsFragment parseroptionsfragment1 = ((ParserMenuClickListener)target).fragment;
            if (parseroptionsfragment1.listener != null)
            {
                (parseroptionsfragment1.listener).openTimePicker(parseroptionsfragment1.parser, 4, ParserOptionsFragment.getCheckedIndex(parseroptionsfragment1), true);
                return;
            }
            break;

        case 0:
            ParserOptionsFragment parseroptionsfragment = ((ParserMenuClickListener)target).fragment;
            if (parseroptionsfragment.listener != null)
            {
                (parseroptionsfragment.listener).openTimePicker(parseroptionsfragment.parser, 1, ParserOptionsFragment.getCheckedIndex(parseroptionsfragment), true);
                return;
            }
            break;

        // The target here is a SwitchDelegate whose owner must be an OperandEditFragment, which
        // starts the settings activity.
        case 4:
            ((OperandEditFragment)((SwitchDelegate)target).owner).startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
            break;

        case 5:
            if (((OperandEditFragment)target).callback != null)
            {
                ((OperandEditFragment)target).callback.reset();
                return;
            }
            break;
        }
    }

    /**
     * Evaluates a tree from buildConditionTree. Type 35 nodes combine their children with ||, type
     * 36 with &&, each short-circuiting, and any other operator node is false. A leaf compares the
     * operands before and after its first comparison operator: types 15 to 20 compare
     * evaluateOperands results, 21 to 26 compare concatenateValues strings. Example: literals 5
     * and 3 around a type 17 operator evaluate 5 > 3 and return true.
     */
    public final boolean evaluateCondition(OperandNode operandnode)
    {
        if (operandnode == null)
        {
            return false;
        }
        if ((ExpressionOperand)(operandnode).operand != null)
        {
            if (((ExpressionOperand)(operandnode).operand).getType() == 35)
            {
                return evaluateCondition((OperandNode)(operandnode).left) || evaluateCondition((OperandNode)(operandnode).right);
            }
            if (((ExpressionOperand)(operandnode).operand).getType() == 36)
            {
                return evaluateCondition((OperandNode)(operandnode).left) && evaluateCondition((OperandNode)(operandnode).right);
            }
            return false;
        }
        if ((ArrayList)(operandnode).items == null)
        {
            return false;
        }
        ArrayList arraylist = (ArrayList)(operandnode).items;
        // Sorted in place so the split below follows the comparator's order.
        Collections.sort(arraylist, new ExpresionOperandComparator());
        // the first comparison operator splits the operands into both sides
        ExpressionOperand expressionoperand = null;
        for (int i = 0; i < arraylist.size(); i++)
        {
            ExpressionOperand expressionoperand1 = (ExpressionOperand)arraylist.get(i);
            if (expressionoperand1.getType() == 15 || expressionoperand1.getType() == 16 || expressionoperand1.getType() == 17 || expressionoperand1.getType() == 18 || expressionoperand1.getType() == 19 || expressionoperand1.getType() == 20 || expressionoperand1.getType() == 23 || expressionoperand1.getType() == 24 || expressionoperand1.getType() == 21 || expressionoperand1.getType() == 22 || expressionoperand1.getType() == 25 || expressionoperand1.getType() == 26)
            {
                expressionoperand = (ExpressionOperand)arraylist.get(i);
                break;
            }
        }
        // Operands are matched by identity, so the split falls exactly at the chosen operator
        // object.
        ArrayList arraylist1 = new ArrayList();
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            ExpressionOperand expressionoperand2 = (ExpressionOperand)iterator.next();
            if (expressionoperand2 == expressionoperand)
            {
                break;
            }
            arraylist1.add(expressionoperand2);
        }
        ArrayList arraylist2 = new ArrayList();
        boolean flag = false;
        for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();)
        {
            ExpressionOperand expressionoperand3 = (ExpressionOperand)iterator1.next();
            if (flag)
            {
                arraylist2.add(expressionoperand3);
            }
            if (expressionoperand3 == expressionoperand)
            {
                flag = true;
            }
        }
        // Without a comparison operator the leaf is false.
        if (expressionoperand == null)
        {
            return false;
        }
        switch (expressionoperand.getType())
        {
        case 15:
            // Values are compared exactly as doubles, so 0.1 + 0.2 does not equal 0.3.
            return evaluateOperands(arraylist1) == evaluateOperands(arraylist2);

        case 16:
            return evaluateOperands(arraylist1) != evaluateOperands(arraylist2);

        case 17:
            return evaluateOperands(arraylist1) > evaluateOperands(arraylist2);

        case 18:
            return evaluateOperands(arraylist1) < evaluateOperands(arraylist2);

        case 19:
            return evaluateOperands(arraylist1) >= evaluateOperands(arraylist2);

        case 20:
            return evaluateOperands(arraylist1) <= evaluateOperands(arraylist2);

        case 21:
            // Types 21 and 22 test whether the right text appears inside the left; an empty right
            // side is contained in any text.
            return concatenateValues(arraylist1).contains(concatenateValues(arraylist2));

        case 22:
            return !concatenateValues(arraylist1).contains(concatenateValues(arraylist2));

        case 23:
            return concatenateValues(arraylist1).equals(concatenateValues(arraylist2));

        case 24:
            return !concatenateValues(arraylist1).equals(concatenateValues(arraylist2));

        case 25:
            return concatenateValues(arraylist1).startsWith(concatenateValues(arraylist2));

        case 26:
            return concatenateValues(arraylist1).endsWith(concatenateValues(arraylist2));

        default:
            return false;
        }
    }
}
