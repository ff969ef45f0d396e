/*
 * Base for the task editors. It takes the activity-scoped TaskParserViewModel and saves the task
 * from readTask when the save item is chosen and validate passes. On request 21 it runs the task
 * in a background coroutine through the activity listener. runWhenReady lets subclasses postpone
 * setup until the view model has loaded, and going back asks for confirmation first.
 */
package app.task.editor;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import android.os.Bundle;
import android.view.MenuItem;

import app.charts.RunTaskCoroutine;
import app.charts.TaskParserViewModel;
import app.parser.actions.TaskListener;
import app.parser.ui.CallbackAdapter;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Task;

import androidx.lifecycle.ViewModelProvider;

import editor.dialogs.ConfirmDialog;


import fragments.ContentFragment;

import app.listeners.RefreshListener;

import kotlinx.coroutines.Dispatchers;

public abstract class TaskEditorFragment extends ContentFragment {
    public static final int NO_REQUEST = 0;
    public TaskParserViewModel viewModel;
    public TaskListener activityListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every editor in the same activity shares one view model and
        // its loaded flag.
        viewModel = new ViewModelProvider(requireActivity()).get(TaskParserViewModel.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSave && validate()) {
            showProgress();
            // Dispatcher kind 0 hides this progress when the save reports back. Subclasses that
            // override Test pass their own kind.
            TaskParserViewModel.saveTask(readTask(), new ActionDispatcher(NO_REQUEST, this));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(int requestFrom, String data) {
        // Runs only with valid input and an activity listener present; otherwise request 21 does
        // nothing, and every other code is ignored here.
        if (requestFrom == 21 && validate() && activityListener != null) {
            Task task = readTask();
            activityListener.activity.showRetry();
            TaskParserViewModel viewModel2 = this.activityListener.activity.viewModel;
            androidx.activity.DeferredAction runSignal = new androidx.activity.DeferredAction(14, this.activityListener);
            viewModel2.getClass();
            Intrinsics.checkNotNullParameter(task, "entity");
            // The task runs on the default dispatcher, off the main thread, and runSignal is
            // handed to the coroutine.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new RunTaskCoroutine(task, runSignal));
        }
    }

    // Runs the action at once when the view model is loaded, otherwise hands it to the load callback
    public final void runWhenReady(Runnable action) {
        if (viewModel.loaded) {
            action.run();
            return;
        }
        // The progress is shown while loading is pending. A second call before the load ends
        // overwrites loadCallback, leaving only the newest listener.
        showProgress();
        TaskParserViewModel viewModel2 = this.viewModel;
        RefreshListener refreshListener = new RefreshListener(this, action, 3);
        viewModel2.getClass();
        viewModel2.loadCallback = refreshListener;
    }

    public abstract Task readTask();

    @Override
    public final void onNavigateBack() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getResources().getString(2131886200));
        confirmDialog.callback = new CallbackAdapter(8, this);
        confirmDialog.show(requireActivity());
    }
}
