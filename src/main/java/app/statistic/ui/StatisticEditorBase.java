/*
 * Shared base for the statistic editor fragments. It binds the activity-scoped StatisticViewModel
 * and routes both the chart menu item and the save result through validate and the subclass's
 * buildStatistic. Charting opens BarChartActivity with the built statistic as an extra. Saving
 * stores the statistic, refreshes the launcher's statistics, resets the activity's view model and
 * finishes the activity. Both paths do nothing when activityRef is null.
 */
package app.statistic.ui;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import editor.dialogs.ConfirmDialog;

import app.charts.StatisticUpdateJob;
import app.charts.StatisticViewModel;

import app.parser.ui.CallbackAdapter;

import app.widget.ViewHolderController;

import fragments.ContentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.eldebex.smsparser.parser.activity.BarChartActivity;
import com.eldebex.smsparser.parser.activity.StatisticActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import androidx.lifecycle.ViewModelProvider;


public abstract class StatisticEditorBase extends ContentFragment {
    public static final int $stable = 0;
    public ViewHolderController activityRef;
    public StatisticViewModel viewModel;

    public abstract Statistic buildStatistic();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view model is scoped to the activity, so every editor fragment in it shares the same
        // loaded flag and loadCallback.
        this.viewModel = (StatisticViewModel) new ViewModelProvider(requireActivity()).get(StatisticViewModel.class);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // validate runs only for this menu item, and super is called whatever the outcome.
        if (menuItem.getItemId() == 2131296694 && validate()) {
            ViewHolderController activityRef = this.activityRef;
            if (activityRef != null) {
                Statistic buildStatistic = buildStatistic();
                activityRef.getClass();
                Intent intent = new Intent((StatisticActivity) activityRef.target, BarChartActivity.class);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", buildStatistic);
                ((StatisticActivity) ((ViewHolderController) activityRef).target).openActivity(intent);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResult(int code, String value) {
        // Code 21 with a valid form saves. Subclasses send codes other than 36 and 37 here, and
        // any other code is ignored.
        if (code == 21 && validate()) {
            ViewHolderController activityRef = this.activityRef;
            if (activityRef != null) {
                Statistic statistic = buildStatistic();
                ((StatisticActivity) activityRef.target).showRetry();
                StatisticViewModel statisticViewModel = ((StatisticActivity) activityRef.target).viewModel;
                try {
                    // runBlocking holds the calling thread until StatisticUpdateJob finishes,
                    // between showRetry and hideRetry. An interruption is rethrown as
                    // IllegalStateException and skips the rest.
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new StatisticUpdateJob(statisticViewModel, statistic));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                App.services.getLauncher().updateStatistics();
                ((StatisticActivity) activityRef.target).hideRetry();
                StatisticActivity statisticActivity = (StatisticActivity) activityRef.target;
                StatisticViewModel activityViewModel = statisticActivity.viewModel;
                // Clears statistic, callback and parsers. When a loader exists, it unregisters
                // this model from the loader and cancels and stops it before the activity
                // finishes.
                activityViewModel.statistic = null;
                activityViewModel.loadCallback = null;
                activityViewModel.parsers.clear();
                androidx.loader.content.Loader loader = activityViewModel.loader;
                if (loader != null) {
                    loader.unregisterListener(activityViewModel);
                    activityViewModel.loader.cancelLoad();
                    activityViewModel.loader.stopLoading();
                }
                statisticActivity.finish();
            }
        }
    }

    @Override
    public final void onNavigateBack() {
        // Leaving the editor first asks for confirmation in a dialog whose answer is handled by
        // CallbackAdapter.
        ConfirmDialog newInstance = ConfirmDialog.newInstance(getResources().getString(2131886200));
        newInstance.callback = new CallbackAdapter(7, this);
        newInstance.show(getActivity());
    }
}
