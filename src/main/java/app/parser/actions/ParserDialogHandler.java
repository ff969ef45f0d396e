/*
 * Handles the group and operand picker dialogs and the parser-run requests of the parser screen.
 * Each picker callback pops the step the activity pushed earlier, writes the picked value into
 * that step's entity and reopens its editor. The constructor's kind decides between operand
 * parents (kind 1) and groups (other kinds). The run methods start a parser at once when the view
 * model's parserQueue is empty, and otherwise store one deferred action in the shared pendingJob
 * field.
 */
package app.parser.actions;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.parser.ui.PagedOperandSelector;
import app.parser.ui2.ExpressionEvaluator;
import app.tasks2.ListCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class ParserDialogHandler implements PagedOperandSelector, ListCallback {
    public final ParserActivity activity;
    /**
     * Fixed per instance. reset branches on 1 and 4, setOperand on 1, and onParserChosen on 0.
     */
    public final int kind;

    public ParserDialogHandler(ParserActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void reset() {
        switch (kind) {
            case 1: {
                BaseEntity entity = ParserActivity.popStep(activity);
                if (entity instanceof ExpressionOperand) {
                    ExpressionOperand operand = (ExpressionOperand) entity;
                    if (operand.getType() == 12 || operand.getType() == 37) {
                        ParserActivity.openExpressionOperandEditor(activity, operand, false);
                    } else if (operand.getType() == 11) {
                        ParserActivity.openOperandEditor(activity, operand, false);
                    }
                } else if (entity instanceof Variable) {
                    ParserActivity.openVariableEditor(activity, (Variable) entity, false);
                } else if (entity instanceof Row) {
                    ParserActivity.openRowEditor(activity, (Row) entity, false);
                }
            }
            break;

            case 4: {
                Parser previous = (Parser) ParserActivity.popStep(activity);
                activity.startWithParser(previous);
            }
            break;

            default:
                ParserActivity.openGroupEditor(activity, (Group) ParserActivity.popStep(activity), false);
                break;
        }
    }

    @Override
    public ArrayList getOperands(int source) {
        ArrayList from = new ArrayList(0);
        switch (source) {
            case 6:
                from = ParserActivity.getAllRows(activity, false);
                break;

            case 1:
                from = activity.getParserList(false);
                break;

            case 2:
                from = ParserActivity.getAllGroups(activity, false);
                break;

            case 3:
                from = ParserActivity.getAllVariables(activity, true);
                break;

            default: {
                from = new ArrayList();
                break;
            }
        }
        return from;
    }

    @Override
    public void setOperand(ExpressionOperand entity) {
        switch (kind) {
            case 1: {
                BaseEntity parent = ParserActivity.popStep(activity);
                App.services.getCache().clearCache();
                if (parent instanceof ExpressionOperand) {
                    ExpressionOperand xParent = (ExpressionOperand) parent;
                    if (xParent.getExtension() == null) {
                        MiscUtils.initExtension(xParent);
                    }
                    if (xParent.getExtension().getExpression() == null) {
                        xParent.getExtension().setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(xParent.getExtension().getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, xParent);
                    // A parent of type 11 is updated, but its editor is not reopened.
                    if (xParent.getType() == 12 || xParent.getType() == 37) {
                        ParserActivity.openExpressionOperandEditor(activity, xParent, false);
                    }
                } else if (parent instanceof Variable) {
                    Variable xParent = (Variable) parent;
                    if (xParent.getExpression() == null) {
                        xParent.setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(xParent.getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, xParent);
                    ParserActivity.openVariableEditor(activity, xParent, false);
                } else if (parent instanceof Row) {
                    Row xParent = (Row) parent;
                    if (xParent.getExpression() == null) {
                        xParent.setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(xParent.getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, xParent);
                    ParserActivity.openRowEditor(activity, xParent, false);
                }
                break;
            }

            default:
                // A non-Group step throws ClassCastException here. A null step gets past the cast
                // and fails at getExpression with a NullPointerException.
                Group group = (Group) ParserActivity.popStep(activity);
                if (group.getExpression() == null) {
                    group.setExpression(new Expression());
                }
                ExpressionEvaluator.addOperand(group.getExpression(), entity);
                ParserActivity.updateCurrentStepEntity(activity, group);
                ParserActivity.openGroupEditor(activity, group, false);
                break;
        }
    }

    @Override
    public void setItems(ArrayList items) {
        Parser parser = (Parser) ParserActivity.popStep(activity);
        Iterator<Phone> iterator = items.iterator();
        while (iterator.hasNext()) {
            parser.addPhone(iterator.next());
        }
        activity.startWithParser(parser);
    }

    /**
     * Kind 0 opens the parser's options and every other kind opens its filter, both with true.
     */
    public void onParserChosen(Parser parser) {
        switch (kind) {
            case 0: {
                ParserActivity.openParserOptions(activity, parser, true);
                break;
            }
            default:
                ParserActivity.openParserFilter(activity, parser, true);
        }
    }

    public void openTimePicker(Parser selectedItem, int endHour, int endMinute, boolean noErrors) {
        // The retry view is shown on both paths, before the queue is checked.
        activity.showRetry();
        if (activity.viewModel.parserQueue.size() == 0) {
            ParserActivity.runParserCoroutine(activity, selectedItem, endHour, endMinute, noErrors);
        } else {
            // Run once the queued parsers are done
            ParserRunAction parserRunAction = new ParserRunAction(this, selectedItem, endHour, endMinute, noErrors);
            activity.viewModel.pendingJob = parserRunAction;
        }
    }

    /**
     * Makes the same choice as openTimePicker, but for a period. The immediate run passes
     * startTime, endTime, a fixed 5 and numRecords. The deferred ParserLaunchAction keeps every
     * value except the 5.
     */
    public void openDatePicker(Parser selectedItem, Calendar startTime, Calendar endTime, int numRecords, boolean noErrors) {
        activity.showRetry();
        if (activity.viewModel.parserQueue.size() == 0) {
            ParserActivity.runParserForPeriod(activity, selectedItem, startTime, endTime, 5, numRecords, noErrors);
        } else {
            ParserLaunchAction action = new ParserLaunchAction(this, selectedItem, startTime, endTime, numRecords, noErrors);
            activity.viewModel.pendingJob = action;
        }
    }
}
