/*
 * Handles the parser screen's filter reset, media and phone-list pickers, and the row operand
 * editor. Several openers store the parser or row on the activity's current step and push a new
 * step before showing a fragment. That step is null for the media and phone pickers and is the
 * operand otherwise. setOperand and reset later pop that step, store the result or reopen the
 * fitting editor. The class also builds the item lists the selectors show and reports moved or
 * removed items.
 */
package app.parser.actions;

import android.os.Build;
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
import app.images.ImageGridFragment;
import app.parser.ui.DateDiffFragment;
import app.parser.ui.DateRangeFragment;
import app.parser.ui.OperandSelector;
import app.parser.ui.OptionsFragment;
import app.parser.ui2.ExpressionEvaluator;
import services.AppServices;
import app.settings.ToastHelper;
import app.tasks2.PhoneListFragment;
import app.widget.TaggedHolder;

import java.util.ArrayList;

public final class ParserMediaHandler implements OperandSelector, IndexChangeListener {
    public final ParserActivity activity;
    /**
     * Read only by reset. getItemsWithSpecial has a parameter of the same name that hides this
     * field.
     */
    public final int kind;

    public ParserMediaHandler(ParserActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void reset() {
        switch (kind) {
            case 0:
                Parser parser = (Parser) ParserActivity.popStep(activity);
                App.services.getCache().clearCache();
                ParserActivity.openParserFilter(activity, parser, false);
                break;

            case 1: {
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

            case 3:
                // The only branch that does not pop a step.
                ParserActivity.resetAndFinish(activity);
                break;

            default:
                ParserActivity.openOperandMessageEditor(activity, (ExpressionOperand) ParserActivity.popStep(activity), null, false);
        }
    }

    /**
     * Uses the same type dispatch as ParserActionHandler.openOperandEditor, with the row as the
     * stored entity. Types 61, 62 and 63 push the operand and show a fragment, 11, 12 and 37 go
     * straight to the activity's editors, and any other type is ignored.
     */
    public void onRowOperand(Row row, ExpressionOperand entity) {
        switch (entity.getType()) {
            case 61:
                ParserActivity.updateCurrentStepEntity(activity, row);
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
                ParserActivity.updateCurrentStepEntity(activity, row);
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
                ParserActivity.updateCurrentStepEntity(activity, row);
                ParserActivity.openOperandEditor(activity, entity, true);
                break;
            }
            case 12:
            case 37: {
                ParserActivity.updateCurrentStepEntity(activity, row);
                ParserActivity.openExpressionOperandEditor(activity, entity, true);
                break;
            }
            case 63:
                ParserActivity.updateCurrentStepEntity(activity, row);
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
        BaseEntity parent = ParserActivity.popStep(activity);
        App.services.getCache().clearCache();
        if (parent instanceof ExpressionOperand) {
            ExpressionOperand xParent = (ExpressionOperand) parent;
            // initExtension must leave a non-null extension, because the next check calls
            // getExtension() again without a null test.
            if (xParent.getExtension() == null) {
                MiscUtils.initExtension(xParent);
            }
            if (xParent.getExtension().getExpression() == null) {
                xParent.getExtension().setExpression(new Expression());
            }
            ExpressionEvaluator.addOperand(xParent.getExtension().getExpression(), entity);
            ParserActivity.updateCurrentStepEntity(activity, xParent);
            // Only type 12 and 37 parents reopen the expression editor.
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
    }

    /**
     * If the permission check returns false, nothing is stored, pushed or shown. Otherwise the
     * parser goes on the current step, a null step is pushed, and an image grid sized from the
     * screen width is shown. On a 1080-pixel-wide screen the last two arguments are 1080 and 270,
     * because width / 4 uses integer division.
     */
    public void openMediaPicker(Parser parser) {
        // Storage permission is only needed before Android 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                TaggedHolder.getInstance().requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ParserActivity.updateCurrentStepEntity(activity, parser);
            activity.pushStep(null);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            ImageGridFragment mediaFragment = ImageGridFragment.newInstance(4,
                    1, width, width / 4);
            // Picked images come back through activity.onRowChanged.
            mediaFragment.listener = activity.onRowChanged;
            activity.showFragment(mediaFragment);
        }
    }

    /**
     * Uses the same step handling as openMediaPicker but with no permission check. The task value
     * is passed to AppServices to build the phone list, and picks return through
     * activity.onGroupChanged.
     */
    public void openIconPicker(Parser parser, int task) {
        ParserActivity.updateCurrentStepEntity(activity, parser);
        activity.pushStep(null);
        PhoneListFragment phoneListFragment = AppServices.createPhoneListFragment(task);
        phoneListFragment.listener = activity.onGroupChanged;
        activity.showFragment(phoneListFragment);
    }

    /**
     * Here the parameter kind hides the field, so the switch reads the caller's value. showAllRows
     * is passed to all four lookups, not just the row one.
     */
    public ArrayList getItemsWithSpecial(int kind, boolean showAllRows) {
        ArrayList from = new ArrayList(0);
        switch (kind) {
            case 1:
                from = activity.getParserList(showAllRows);
                break;

            case 2:
                from = ParserActivity.getAllGroups(activity, showAllRows);
                break;

            case 3:
                from = ParserActivity.getAllVariables(activity, showAllRows);
                break;

            case 6:
                from = ParserActivity.getAllRows(activity, showAllRows);
                break;

            case 9: {
                // A new list is filled from viewModel.statistics, so callers can add to or remove
                // from the result without touching the view model's collection. The elements
                // themselves are shared.
                from = new ArrayList();
                from.addAll(activity.viewModel.statistics);
                break;
            }

            default:
                from = new ArrayList();
        }
        return from;
    }

    @Override
    public ArrayList getOperands(int target) {
        ArrayList from = new ArrayList(0);
        switch (target) {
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
    public void onItemMoved(int count, int position) {
        // Shows count and then position through the same format resource as ParserActionHandler,
        // in the message view.
        String msg = String.format(activity.getResources().getString(2131886578), Integer.valueOf(count), Integer.valueOf(position));
        activity.messageView.setText(msg);
    }

    @Override
    public void onItemRemoved(int id) {
        // Same sequence as ParserActionHandler.onItemRemoved: cache, statistics, extension notice
        // with 3 and null, hiding retry, then a toast that names the removed id.
        App.services.getCache().clearCache();
        App.services.getLauncher().updateStatistics();
        App.services.getLauncher().notifyExtensions(3, null);
        activity.hideRetry();
        ToastHelper defaultToast = (ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context);
        String locale = activity.getResources().getString(2131886579);
        String ms = String.format(locale, Integer.valueOf(id));
        defaultToast.postToast(ms);
    }
}
