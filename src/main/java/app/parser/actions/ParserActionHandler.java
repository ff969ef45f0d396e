/*
 * Routes operand editing on the parser screen. It opens the editor or picker fragment that fits an
 * operand, adds a finished operand to its parent's expression, and answers the activity's list and
 * item-change callbacks. Editing moves through steps held by ParserActivity. An opener stores the
 * parent with updateCurrentStepEntity and pushes the operand with pushStep. Later, setOperand,
 * onImageSet or reset takes one step back with popStep and reopens the matching editor. The kind
 * given at construction decides which branch setOperand, reset and getOperands take, so one class
 * serves several editors.
 */
package app.parser.actions;

import android.os.Bundle;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.core.AppContextHolder;
import app.charts.IndexChangeListener;
import app.expression.picker.ExpressionCallbacks;
import app.images.ParserEditorCallbacks;
import app.parser.ui.DateDiffFragment;
import app.parser.ui.DateRangeFragment;
import app.parser.ui.ListOperandSelector;
import app.parser.ui.OptionsFragment;
import app.parser.ui2.ExpressionEvaluator;
import app.settings.ToastHelper;

import java.util.ArrayList;

/**
 * One instance stands for one editing context: a ParserActivity paired with a kind, both final.
 */
public final class ParserActionHandler implements ExpressionCallbacks, ParserEditorCallbacks, ListOperandSelector, IndexChangeListener {
    public final ParserActivity activity;
    /**
     * Fixed for the life of the handler. setOperand treats 1 apart from every other value, reset
     * knows 0, 1, 2 and 4, and getOperands only checks whether it is 0.
     */
    public final int kind;

    public ParserActionHandler(ParserActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Picks the editor from the operand's type. Types 61, 62 and 63 push the operand as a new step
     * and show a fragment that carries it. Types 11, 12 and 37 pass it to the activity's own
     * editors without a push. Any other type does nothing, and the variable is not stored as the
     * current step either.
     */
    public void openOperandEditor(Variable variable, ExpressionOperand entity) {
        switch (entity.getType()) {
            case 61:
                // The variable is stored on the current step first, and only then is the operand
                // pushed as the next step.
                ParserActivity.updateCurrentStepEntity(activity, variable);
                activity.pushStep(entity);
                DateRangeFragment dateRangeFragment = new DateRangeFragment();
                Bundle dr_args = new Bundle();
                dr_args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
                // All three fragment branches build the same arguments: the operand as a
                // Parcelable and DATES_ENABLED set to false. Only the fragment class and its
                // listener differ.
                dr_args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", false);
                dateRangeFragment.setArguments(dr_args);
                // Each fragment answers through its own activity listener: date range to
                // onDateRangeSelected, date difference to onVariableEdited and options to
                // onParserAdded.
                dateRangeFragment.selectionListener = activity.onDateRangeSelected;
                activity.showFragment(dateRangeFragment);
                break;
            case 62:
                ParserActivity.updateCurrentStepEntity(activity, variable);
                activity.pushStep(entity);
                DateDiffFragment dateDiffFragment = new DateDiffFragment();
                Bundle dd_args = new Bundle();
                dd_args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
                dd_args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", false);
                dateDiffFragment.setArguments(dd_args);
                dateDiffFragment.selectionListener = activity.onVariableEdited;
                activity.showFragment(dateDiffFragment);
                break;
            case 11: {
                ParserActivity.updateCurrentStepEntity(activity, variable);
                // Opening from a fresh selection passes true. Every reopen after popStep in these
                // handlers passes false.
                ParserActivity.openOperandEditor(activity, entity, true);
                break;
            }
            case 12:
            case 37: {
                ParserActivity.updateCurrentStepEntity(activity, variable);
                ParserActivity.openExpressionOperandEditor(activity, entity, true);
                break;
            }
            case 63:
                ParserActivity.updateCurrentStepEntity(activity, variable);
                activity.pushStep(entity);
                OptionsFragment fragment = new OptionsFragment();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
                args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", false);
                fragment.setArguments(args);
                fragment.selectionListener = activity.onParserAdded;
                activity.showFragment(fragment);
                break;
        }
    }

    @Override
    public void setOperand(ExpressionOperand entity) {
        switch (kind) {
            case 1: {
                BaseEntity parent = ParserActivity.popStep(activity);
                // Runs right after the pop, whatever branch follows, including when the popped
                // step fits no branch.
                App.services.getCache().clearCache();

                if (parent instanceof Variable) {
                    Variable variable = (Variable) parent;
                    // A null expression is swapped for an empty one so that addOperand has a
                    // target.
                    if (variable.getExpression() == null) {
                        variable.setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(variable.getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, variable);
                    ParserActivity.openVariableEditor(activity, variable, false);
                } else if (parent instanceof Row) {
                    Row row = (Row) parent;
                    if (row.getExpression() == null) {
                        row.setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(row.getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, row);
                    ParserActivity.openRowEditor(activity, row, false);
                }
            }
            break;

            // All kinds other than 1 also accept an ExpressionOperand parent, whose operands live
            // in the expression of its extension.
            default: {
                BaseEntity parent = ParserActivity.popStep(activity);
                App.services.getCache().clearCache();
                if (parent instanceof ExpressionOperand) {
                    ExpressionOperand operand = (ExpressionOperand) parent;
                    // The extension is created on demand. The next line calls getExtension() again
                    // without a null check, so initExtension has to leave one in place.
                    if (operand.getExtension() == null) {
                        MiscUtils.initExtension(operand);
                    }
                    if (operand.getExtension().getExpression() == null) {
                        operand.getExtension().setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(operand.getExtension().getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, operand);
                    // Only a type 12 or 37 parent reopens its editor. Any other operand type is stored,
                    // but no editor is shown.
                    if (operand.getType() == 12 || operand.getType() == 37) {
                        ParserActivity.openExpressionOperandEditor(activity, operand, false);
                    }
                } else if (parent instanceof Variable) {
                    Variable variable = (Variable) parent;
                    if (variable.getExpression() == null) {
                        variable.setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(variable.getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, variable);
                    ParserActivity.openVariableEditor(activity, variable, false);
                } else if (parent instanceof Row) {
                    Row row = (Row) parent;
                    if (row.getExpression() == null) {
                        row.setExpression(new Expression());
                    }
                    ExpressionEvaluator.addOperand(row.getExpression(), entity);
                    ParserActivity.updateCurrentStepEntity(activity, row);
                    ParserActivity.openRowEditor(activity, row, false);
                }
                break;
            }
        }
    }

    @Override
    public void replaceOperand(ExpressionOperand previous, ExpressionOperand entity) {
        // Only types 61, 62 and 63 are handled, with the same push and fragment as
        // openOperandEditor but with previous as the stored entity. Types 11, 12, 37 and every
        // other type make this call do nothing.
        switch (entity.getType()) {
            case 61:
                ParserActivity.updateCurrentStepEntity(activity, previous);
                activity.pushStep(entity);
                DateRangeFragment dateRangeFragment = new DateRangeFragment();
                Bundle dr_args = new Bundle();
                dr_args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
                dr_args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", false);
                dateRangeFragment.setArguments(dr_args);
                dateRangeFragment.selectionListener = activity.onDateRangeSelected;
                activity.showFragment(dateRangeFragment);
                break;
            case 62:
                ParserActivity.updateCurrentStepEntity(activity, previous);
                activity.pushStep(entity);
                DateDiffFragment dateDiffFragment = new DateDiffFragment();
                Bundle dd_args = new Bundle();
                dd_args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
                dd_args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", false);
                dateDiffFragment.setArguments(dd_args);
                dateDiffFragment.selectionListener = activity.onVariableEdited;
                activity.showFragment(dateDiffFragment);
                break;
            case 63:
                ParserActivity.updateCurrentStepEntity(activity, previous);
                activity.pushStep(entity);
                OptionsFragment fragment = new OptionsFragment();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
                args.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", false);
                fragment.setArguments(args);
                fragment.selectionListener = activity.onParserAdded;
                activity.showFragment(fragment);
                break;
        }
    }

    @Override
    public void onImageSet(String imagePath) {
        // The popped step must be a Parser, and any other non-null type throws ClassCastException.
        // The path is stored as given, and the activity restarts with the changed parser.
        Parser parser = (Parser) ParserActivity.popStep(activity);
        parser.setImage(imagePath);
        activity.startWithParser(parser);
    }

    @Override
    public boolean isRootExpression() {
        // Fixed at true for every kind.
        return true;
    }

    @Override
    public ArrayList getEntities(int source, boolean withSpecialItems) {
        ArrayList from = new ArrayList(0);
        switch (source) {
            case 1:
                from = activity.getParserList(withSpecialItems);
                break;

            case 2:
                from = ParserActivity.getAllGroups(activity, withSpecialItems);
                break;

            case 3:
                from = ParserActivity.getAllVariables(activity, withSpecialItems);
                break;

            case 6:
                from = ParserActivity.getAllRows(activity, withSpecialItems);
                break;
        }
        return from;
    }

    @Override
    public ArrayList getOperands(int source) {
        ArrayList from = new ArrayList(0);
        switch (source) {
            case 6:
                from = ParserActivity.getAllRows(activity, false);
                break;

            case 1:
                // Only the first kind lists parsers with special items
                from = activity.getParserList(kind == 0);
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
    public void onItemMoved(int count, int position) {
        // The format resource is filled with count first and position second. The result goes to
        // the activity's message view, not to a toast.
        String msg = String.format(activity.getResources().getString(2131886578), Integer.valueOf(count), Integer.valueOf(position));
        activity.messageView.setText(msg);
    }

    @Override
    public void onItemRemoved(int id) {
        // Clears the cache, refreshes launcher statistics and notifies extensions with 3 and null,
        // all before the retry view is hidden and the toast is posted.
        App.services.getCache().clearCache();
        App.services.getLauncher().updateStatistics();
        App.services.getLauncher().notifyExtensions(3, null);
        activity.hideRetry();
        // The toast helper comes from its provider using the context in AppContextHolder rather
        // than the activity.
        ToastHelper defaultToast = (ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context);
        String locale = activity.getResources().getString(2131886579);
        String ms = String.format(locale, Integer.valueOf(id));
        defaultToast.postToast(ms);
    }

    @Override
    public void reset() {
        switch (kind) {
            case 0:
                Parser parser = (Parser) ParserActivity.popStep(activity);
                App.services.getCache().clearCache();
                ParserActivity.openParserOptions(activity, parser, false);
                break;

            case 1: {
                // An ExpressionOperand step is popped here but nothing reopens. Only kind 2
                // handles that type.
                BaseEntity lastStep = ParserActivity.popStep(activity);
                if (lastStep instanceof Variable) {
                    ParserActivity.openVariableEditor(activity, (Variable) lastStep, false);
                } else if (lastStep instanceof Row) {
                    ParserActivity.openRowEditor(activity, (Row) lastStep, false);
                }
            }
            break;

            case 2: {
                BaseEntity lastStep = ParserActivity.popStep(activity);
                if (lastStep instanceof ExpressionOperand) {
                    ParserActivity.openExpressionOperandEditor(activity, (ExpressionOperand) lastStep, false);
                } else if (lastStep instanceof Variable) {
                    ParserActivity.openVariableEditor(activity, (Variable) lastStep, false);
                } else if (lastStep instanceof Row) {
                    ParserActivity.openRowEditor(activity, (Row) lastStep, false);
                }
            }
            break;

            case 4: {
                Parser previous = (Parser) ParserActivity.popStep(activity);
                activity.startWithParser(previous);
            }
            break;

            default:
                ParserActivity.openParserEditor(activity, (Parser) ParserActivity.popStep(activity), false);
                break;
        }
    }
}
