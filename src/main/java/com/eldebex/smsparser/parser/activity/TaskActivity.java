/*
 * Hosts the editor for one Task, choosing an editor fragment by the task's type and wiring it to
 * listener objects owned by this activity. setUpContent stores the Task from the intent in a
 * TaskParserViewModel and launches a ParserResetJob coroutine. It then shows the fragment at once,
 * without waiting for the job. Fragments read shared data through getParsers, getRows,
 * getVariables and getGroups, which flatten the view model's parsers list. resetAndFinish clears
 * that shared state and stops the loader before closing the activity.
 */
package com.eldebex.smsparser.parser.activity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import app.parser.actions.BaseActivity;
import app.parser.actions.TaskListener;
import app.parser.actions.TaskOperandListener;
import app.task.editor.AppPickerFragment;
import app.task.editor.CallLogTaskFragment;
import app.task.editor.ConditionEditFragment;
import app.task.editor.ExpressionEditFragment;
import app.task.editor.ExpressionFragment;
import app.task.editor.ExpressionTaskFragment;
import app.task.editor.ExpressionTextFragment;
import app.task.editor.RingtonePickerFragment;
import app.task.editor.SimSlotTaskFragment;
import app.task.editor.TaskEditFragment;
import app.task.editor.TaskEditorFragment;
import app.task.editor.VariableTaskFragment;
import app.input.ActionListener2;
import app.charts.ParserResetJob;
import app.charts.TaskParserViewModel;

import android.os.Bundle;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Task;

import androidx.lifecycle.ViewModelProvider;


import java.util.ArrayList;


public class TaskActivity extends BaseActivity
{
    /**
     * Set in setUpContent; every getter and showFragmentForType dereference it, so none of them
     * may run before that.
     */
    public TaskParserViewModel viewModel;

    /**
     * Given to every editor fragment as activityListener; it is a different instance from
     * fragmentListener even though both are built with the same arguments.
     */
    public final TaskListener activityListener = new TaskListener(this, 0);

    /**
     * Only the type 8 ExpressionFragment receives this, as its expressionDialog.
     */
    public final ActionListener2 expressionListener = new ActionListener2(9, this);

    /**
     * Only the type 6 ExpressionTextFragment receives this; getResetListener returns the separate
     * instance below.
     */
    public final TaskOperandListener operandListener = new TaskOperandListener(this);

    /**
     * Set as controller only on the type 1 and type 2 expression editors.
     */
    public final TaskListener fragmentListener = new TaskListener(this, 0);

    public final TaskListener secondaryListener = new TaskListener(this, 1);

    public final TaskOperandListener secondaryOperandListener = new TaskOperandListener(this);

    /**
     * Only the type 11 CallLogTaskFragment receives this, as its callback.
     */
    public final TaskListener callLogListener = new TaskListener(this, 1);

    public final TaskParserViewModel getViewModel()
    {
        return this.viewModel;
    }

    // Host of the operand picker opened from a task editor; its reset returns to that editor.
    public final TaskOperandListener getResetListener()
    {
        return this.secondaryOperandListener;
    }

    // Host of the phone list opened from a task editor; its reset returns to that editor.
    public final TaskListener getCancelListener()
    {
        return this.secondaryListener;
    }

    // Stops loading, clears the view model state and closes the activity.
    public static void resetAndFinish(TaskActivity taskActivity)
    {
        // The task, both lists, both counts and loadCallback are cleared before the loader is
        // stopped and the activity finishes.
        TaskParserViewModel taskParserViewModel = taskActivity.viewModel;
        taskParserViewModel.task = null;
        taskParserViewModel.parsers.clear();
        taskParserViewModel.statistics.clear();
        taskParserViewModel.parserCount = 0;
        taskParserViewModel.statisticCount = 0;
        taskParserViewModel.loadCallback = null;
        // The adapter field holds the loader; it is unregistered before being cancelled and
        // stopped, so the view model receives no late result.
        Loader loader = taskParserViewModel.adapter;
        if (loader != null)
        {
            loader.unregisterListener(taskParserViewModel);
            Loader cancelledLoader = taskParserViewModel.adapter;
            Intrinsics.checkNotNull(cancelledLoader);
            cancelledLoader.cancelLoad();
            Loader stoppedLoader = taskParserViewModel.adapter;
            Intrinsics.checkNotNull(stoppedLoader);
            stoppedLoader.stopLoading();
        }
        taskActivity.finish();
    }

    /**
     * Rows of all parsers in one list, in parser order; a parser whose getRows() is null adds
     * nothing, and an empty parsers list gives an empty result.
     */
    public final ArrayList getRows()
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)this.viewModel.parsers)
        {
            if (parser.getRows() != null)
            {
                arrayList.addAll(parser.getRows());
            }
        }
        return arrayList;
    }

    /**
     * Same flattening as getRows, for variables, with no filtering by type.
     */
    public final ArrayList getVariables()
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)this.viewModel.parsers)
        {
            if (parser.getVariables() != null)
            {
                arrayList.addAll(parser.getVariables());
            }
        }
        return arrayList;
    }

    @Override
    public final void setUpContent()
    {
        Task task = (Task)getIntent().getParcelableExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
        TaskParserViewModel taskParserViewModel = (TaskParserViewModel)new ViewModelProvider(this).get(TaskParserViewModel.class);
        this.viewModel = taskParserViewModel;
        // Throws if the intent has no Task, before anything reaches the view model.
        Intrinsics.checkNotNull(task, "task");
        taskParserViewModel.task = task;
        // The job runs on GlobalScope, so it is not tied to this activity's lifecycle, and launch
        // returns at once, so the fragment below may be shown before the job has finished.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ParserResetJob(taskParserViewModel));
        showFragmentForType();
    }

    public final void showFragmentForType()
    {
        // Types 1 and 2 break out of the switch to the shared tail below, types 3 to 11 show their
        // fragment and return, and any other type shows nothing.
        int type = this.viewModel.task.getType();
        TaskEditorFragment taskEditorFragment;
        ExpressionEditFragment expressionEditFragment;
        switch (type)
        {
            case 1:
            {
                TaskParserViewModel taskParserViewModel = this.viewModel;
                Task task = taskParserViewModel.task;
                // parserCount is read when the fragment is built and passed as the POSITION
                // argument.
                int position = taskParserViewModel.parserCount;
                expressionEditFragment = new ExpressionEditFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                bundle.putInt("com.eldebex.smsparser.cleversms.extra.POSITION", position);
                expressionEditFragment.setArguments(bundle);
                expressionEditFragment.activityListener = this.activityListener;
                break;
            }
            case 2:
            {
                TaskParserViewModel taskParserViewModel = this.viewModel;
                Task task = taskParserViewModel.task;
                int position = taskParserViewModel.parserCount;
                // ConditionEditFragment is held in the ExpressionEditFragment variable, so it is a
                // subclass and gets the same controller setup after the switch.
                expressionEditFragment = new ConditionEditFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                bundle.putInt("com.eldebex.smsparser.cleversms.extra.POSITION", position);
                expressionEditFragment.setArguments(bundle);
                expressionEditFragment.activityListener = this.activityListener;
                break;
            }
            case 3:
            {
                Task task = this.viewModel.task;
                taskEditorFragment = new SimSlotTaskFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 4:
            {
                Task task = this.viewModel.task;
                taskEditorFragment = new RingtonePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 5:
            {
                Task task = this.viewModel.task;
                taskEditorFragment = new ExpressionTaskFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 6:
            {
                Task task = this.viewModel.task;
                ExpressionTextFragment expressionTextFragment = new ExpressionTextFragment();
                taskEditorFragment = expressionTextFragment;
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                // Besides activityListener, the type 6 fragment also gets operandListener.
                expressionTextFragment.operandListener = this.operandListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 7:
            {
                Task task = this.viewModel.task;
                taskEditorFragment = new VariableTaskFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 8:
            {
                Task task = this.viewModel.task;
                ExpressionFragment expressionFragment = new ExpressionFragment();
                taskEditorFragment = expressionFragment;
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                expressionFragment.expressionDialog = this.expressionListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 9:
            {
                Task task = this.viewModel.task;
                taskEditorFragment = new TaskEditFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 10:
            {
                Task task = this.viewModel.task;
                taskEditorFragment = new AppPickerFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                showFragment(taskEditorFragment);
                return;
            }
            case 11:
            {
                Task task = this.viewModel.task;
                CallLogTaskFragment callLogTaskFragment = new CallLogTaskFragment();
                taskEditorFragment = callLogTaskFragment;
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                taskEditorFragment.setArguments(bundle);
                taskEditorFragment.activityListener = this.activityListener;
                // Type 11 also gets callLogListener as its callback.
                callLogTaskFragment.callback = this.callLogListener;
                showFragment(taskEditorFragment);
                return;
            }
            default:
                return;
        }
        // Reached only from types 1 and 2, which both need a controller in addition to
        // activityListener.
        expressionEditFragment.controller = this.fragmentListener;
        showFragment(expressionEditFragment);
    }

    /**
     * Same flattening as getRows, for groups, with no filtering by group type.
     */
    public final ArrayList getGroups()
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)this.viewModel.parsers)
        {
            if (parser.getGroups() != null)
            {
                arrayList.addAll(parser.getGroups());
            }
        }
        return arrayList;
    }

    /**
     * Returns a new list holding the same Parser objects, so callers can add or remove items
     * without changing viewModel.parsers, while edits to a Parser are still shared.
     */
    public final ArrayList getParsers()
    {
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.viewModel.parsers);
        return arrayList;
    }
}
