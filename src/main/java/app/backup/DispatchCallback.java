/*
 * Bundles several callback roles into one object. Each role is chosen by the Fragment target,
 * payload and action code given at construction. Each interface method casts target or payload to
 * the type its caller expects. getEntities, onConfirm(BaseEntity) and onExtensionUpdated assume a
 * WidgetEditorFragment, and getFormattedValue assumes a BarChartState payload. onConfirm()
 * switches on action. Code 0 deletes a backup file and reloads the restore list. Codes 2 to 5
 * delete a parser, profile, statistic or task and reread that list. Codes 7, 9 and the default
 * remove a group, phone or variable from the parser being edited. Code 8 does the same for a row.
 * A mismatched code, target or payload throws ClassCastException.
 */
package app.backup;

import androidx.fragment.app.Fragment;

import app.parser.actions.ParserMediaHandler;
import app.parser.actions.ParserDialogHandler;
import app.parser.actions.ParserActionHandler;
import app.parser.actions.WidgetRepository;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.backup.Backup;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.Widget;

import editor.dialogs.ConfirmationCallback;

import app.dialog.EditorListener;

import app.list.ParserListFragment;
import app.list.ProfileListFragment;
import app.list.StatisticListFragment;
import app.list.TaskListFragment;

import app.widget.BarChartState;

import app.settings.FileManager;

import java.util.ArrayList;

import app.parser.ui2.GroupListFragment;
import app.parser.ui2.ParserEditFragment;
import app.parser.ui2.ParserRowsFragment;
import app.parser.ui2.ParserVariablesFragment;

import app.widgetui.WidgetEditorFragment;

public final class DispatchCallback implements ConfirmationCallback, IAxisValueFormatter, EditorListener {
    /**
     * Read only by onConfirm() to pick a branch. Codes not listed there, such as 1, 6 or anything
     * above 9, fall to the variable-removal default.
     */
    public final int action;
    /**
     * Its runtime type must match the role: a Backup for code 0, the matching entity for codes 2
     * to 9 and the default, a BarChartState for axis formatting, or a Widget for
     * onExtensionUpdated.
     */
    public final Object payload;
    public final Fragment target;

    public DispatchCallback(Fragment fragment, Object object0, int action) {
        this.action = action;
        this.target = fragment;
        this.payload = object0;
    }

    /**
     * When the editor has no widget controller, an empty list is returned instead of null, so
     * callers can always iterate the result.
     */
    @Override
    public final ArrayList getEntities(int type) {
        WidgetRepository widgetController = ((WidgetEditorFragment)this.target).widgetController;
        if(widgetController != null) {
            return widgetController.getEntities(type);
        }
        return new ArrayList<>();
    }

    @Override
    public final void onConfirm(BaseEntity baseEntity) {
        // Sets the extension on the editor's own widget and redraws the layout, but saves nothing.
        // onExtensionUpdated is the path that saves.
        WidgetEditorFragment widgetEditFragment = (WidgetEditorFragment)this.target;
        widgetEditFragment.widget.setExtension(((Extension)baseEntity));
        widgetEditFragment.refreshLayout();
    }

    @Override
    public final void onDelete() {
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        // The axis value is truncated to a label index. For example, with three labels, 2.7 gives
        // labels[2], while -0.5 or 3.0 give an empty string.
        if(value >= 0.0f) {
            BarChartState state = (BarChartState)this.payload;
            if(value < state.labels.size()) {
                return (String)state.labels.get((int)value);
            }
        }
        return "";
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onExtensionUpdated(Extension extension) {
        WidgetEditorFragment widgetEditFragment = (WidgetEditorFragment)this.target;
        // Without a controller, the extension is not even set on the widget, so nothing changes at
        // all.
        if(widgetEditFragment.widgetController != null) {
            Widget widget = (Widget)this.payload;
            widget.setExtension(extension);
            widgetEditFragment.widgetController.save(widget, true);
        }
    }

    @Override
    public final void onConfirm() {
        int action = this.action;
        Object payload = this.payload;
        Fragment target = this.target;
        switch(action) {
            case 0: {
                try {
                    FileManager storage = App.services.getFileStorage();
                    String filePath = ((Backup)payload).filePath;
                    // The list keeps the file's name in the backup folder (ListBackupsTask); deleteFile takes its path.
                    filePath = storage.getStorageDir().getAbsolutePath() + "/CleverSms/Backup/" + filePath;
                    FileManager.deleteFile(filePath);
                    ((RestoreBackupFragment)target).recyclerView.showLoading(new androidx.activity.DeferredAction(15, this));
                }
                catch(Exception e) {
                    // A failure at any point, for example from the storage lookup, the cast or the
                    // deletion, is only printed, and the list is then not put into its loading
                    // state.
                    e.printStackTrace();
                }
                return;
            }
            case 2: {
                ParserListFragment parsersFragment = (ParserListFragment)target;
                parsersFragment.parserListBase();
                // The parser is deleted with its children before the list is reread and refreshed.
                parsersFragment.viewModel.deleteEntity(((Parser)payload));
                // getList rereads the entities after the deletion, and refresh redraws the list.
                // Branches 3 to 5 repeat this pattern for profiles, statistics and tasks, each
                // casting the payload to its own entity type.
                parsersFragment.getList();
                parsersFragment.refresh();
                return;
            }
            case 3: {
                ProfileListFragment profileListFragment = (ProfileListFragment)target;
                profileListFragment.parserListBase();
                profileListFragment.viewModel.deleteEntity(((Profile)payload));
                profileListFragment.getList();
                profileListFragment.refresh();
                return;
            }
            case 4: {
                StatisticListFragment statisticListFragment = (StatisticListFragment)target;
                statisticListFragment.parserListBase();
                statisticListFragment.viewModel.deleteEntity(((Statistic)payload));
                statisticListFragment.getList();
                statisticListFragment.refresh();
                return;
            }
            case 5: {
                TaskListFragment taskListFragment = (TaskListFragment)target;
                taskListFragment.parserListBase();
                taskListFragment.viewModel.deleteEntity(((Task)payload));
                taskListFragment.getList();
                taskListFragment.refresh();
                return;
            }
            case 7: {
                GroupListFragment groupListFragment = (GroupListFragment)target;
                // The group is removed only from the in-memory parser. ParserActivity hears of the
                // change, by updating its current step and enqueueing the parser, only when the
                // fragment's actions handler is set.
                groupListFragment.parser.getGroups().remove(((Group)payload));
                groupListFragment.setupAdapter();
                ParserMediaHandler actions = groupListFragment.actions;
                if(actions != null) {
                    Parser parser = (Parser)groupListFragment.getEntity();
                    ParserActivity parserActivity = actions.activity;
                    ParserActivity.updateCurrentStepEntity(parserActivity, parser);
                    parserActivity.viewModel.enqueueParser(parser);
                }
                return;
            }
            case 8: {
                ParserRowsFragment parserRowsFragment = (ParserRowsFragment)target;
                // Same pattern as the group branch. Without a parserListener, the row is gone from
                // the list but the activity is not told.
                parserRowsFragment.parser.getRows().remove(((Row)payload));
                parserRowsFragment.setupList();
                ParserDialogHandler parserListener = parserRowsFragment.parserListener;
                if(parserListener != null) {
                    Parser parser = (Parser)parserRowsFragment.getEntity();
                    ParserActivity parserActivity = parserListener.activity;
                    ParserActivity.updateCurrentStepEntity(parserActivity, parser);
                    parserActivity.viewModel.enqueueParser(parser);
                }
                return;
            }
            case 9: {
                ParserEditFragment parserEditFragment = (ParserEditFragment)target;
                // Unlike the group, row and variable branches, removing a phone only redraws the
                // list and does not notify ParserActivity.
                parserEditFragment.parser.getPhones().remove(((Phone)payload));
                parserEditFragment.refreshPhoneList();
                return;
            }
            default: {
                ParserVariablesFragment parserVariablesFragment = (ParserVariablesFragment)target;
                parserVariablesFragment.parser.getVariables().remove(((Variable)payload));
                parserVariablesFragment.refreshVariables();
                ParserActionHandler callback = parserVariablesFragment.callback;
                if(callback != null) {
                    Parser parser = (Parser)parserVariablesFragment.getEntity();
                    ParserActivity parserActivity = callback.activity;
                    ParserActivity.updateCurrentStepEntity(parserActivity, parser);
                    parserActivity.viewModel.enqueueParser(parser);
                }
                return;
            }
        }
    }
}
