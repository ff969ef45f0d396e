/*
 * Base for profile editor screens, where subclasses build the edited profile in getProfile and may
 * add checks through validate. On result code 21 with valid input, the profile is built on the
 * calling thread and a ProfileUpdateJob runs on a worker thread. After that, the UI thread hides
 * the retry indicator, empties the activity's view model and finishes the activity. Going back
 * instead opens a ConfirmDialog first.
 */
package app.ui.editor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.os.Bundle;

import app.charts.ParserListViewModel;
import app.charts.ProfileUpdateJob;
import androidx.lifecycle.ViewModelProvider;
import app.parser.actions.ProfileSwitchListener;
import app.parser.ui2.ExpressionEvaluator;
import fragments.ContentFragment;

import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.entities.models.Profile;

import editor.dialogs.ConfirmDialog;


/**
 * Base fragment for editing a profile.
 */
public abstract class BaseProfileFragment extends ContentFragment {

    public static final int DEFAULT_MODE = 0;

    /**
     * Receives the saved profile.
     */
    public ProfileSwitchListener presenter;

    /**
     * The view model shared with the activity.
     */
    public ParserListViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using requireActivity as the owner means every fragment of the same activity gets the
        // same ParserListViewModel instance; the call throws if the fragment is not attached.
        viewModel = (ParserListViewModel) new ViewModelProvider(requireActivity()).get(ParserListViewModel.class);
    }

    /**
     * Saves the profile and closes the activity when request 21 arrives with valid input.
     */
    @Override
    public void onResult(int requestCode, String result) {
        // validate is called only for code 21, and when presenter is null nothing happens even if
        // the input is valid.
        if (requestCode == 21 && validate()) {
            if (presenter != null) {
                // The profile is built here, before the worker starts, so the job saves the input
                // exactly as it stood when the result arrived.
                Profile profile = getProfile();
                ProfileActivity page = presenter.activity;
                page.showRetry();
                ParserListViewModel viewModel = page.viewModel;
                // The update job runs between showRetry and hideRetry, and before the view
                // model is cleared below.
                new Thread(() -> {
                    try {
                        // runBlocking holds the worker thread until the update job completes, so
                        // cleanup never starts before the save ends. If the wait is interrupted,
                        // the thread ends with an IllegalStateException and the cleanup below does
                        // not run.
                        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ProfileUpdateJob(viewModel, profile));
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    // Cleanup is posted to the UI thread because it touches views and finishes the
                    // activity.
                    page.runOnUiThread(() -> {
                        page.hideRetry();
                        ParserListViewModel viewModel2 = page.viewModel;
                        viewModel2.profile = null;
                        viewModel2.loadCallback = null;
                        viewModel2.parsers.clear();
                        viewModel2.tasks.clear();
                        androidx.loader.content.Loader loader = viewModel2.loader;
                        // The loader is touched only when set; it is unregistered before
                        // cancelling and stopping so the view model no longer gets its load
                        // results.
                        if (loader != null) {
                            loader.unregisterListener(viewModel2);
                            androidx.loader.content.Loader loader2 = viewModel2.loader;
                            loader2.cancelLoad();
                            androidx.loader.content.Loader loader3 = viewModel2.loader;
                            loader3.stopLoading();
                        }
                        page.finish();
                    });
                }).start();
            }
        }
    }

    @Override
    public final void onNavigateBack() {
        // The message text comes from a string resource, and what confirming does is left to the
        // ExpressionEvaluator callback, which receives this fragment.
        ConfirmDialog newInstance = ConfirmDialog.newInstance(getResources().getString(2131886200));
        newInstance.callback = new ExpressionEvaluator(6, this);
        newInstance.show(getActivity());
    }

    /**
     * Returns the profile built from the current input.
     *
     * @return the profile attached.
     */
    public abstract Profile getProfile();
}
