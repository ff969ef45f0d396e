/*
 * Hosts the backup screen as a three-tab view pager and handles back navigation. The tabs are a
 * full export form, a single-parser export list and a restore list. onCreateView builds two lists,
 * one of tab titles and one of child fragments, and hands both to TabsAdapter, which pairs them by
 * index. onNavigateBack depends on pendingAction having been set by other code. When pendingAction
 * is null, pressing back does nothing here. Otherwise it finishes the activity held in the
 * action's target, after first tearing down a chart's loader when that target is BarChartActivity.
 */
package app.backup;

import android.os.Bundle;
import app.input.ActionListener2;

import adapters.TabsAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.parser.activity.BackupActivity;
import com.eldebex.smsparser.parser.activity.BarChartActivity;

import fragments.ContentFragment;

import java.util.ArrayList;

import app.charts.StatisticViewModel2;

public class BackupTabsFragment extends ContentFragment {
    public ViewPager pager;
    public ActionListener2 pendingAction;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = this.inflateContent(inflater, group, 2131492955, null, 0, 0);
        this.pager = (ViewPager)view.findViewById(2131297066);
        // The titles and the fragments are paired by position, so a new tab needs an entry at the
        // same index in both lists.
        ArrayList titles = new ArrayList<>();
        titles.add(this.getResources().getString(2131886770));
        titles.add(this.getResources().getString(2131886771));
        titles.add(this.getResources().getString(2131886801));
        ArrayList fragments = new ArrayList<>();
        fragments.add(new ExportFragment());
        fragments.add(new ParserListFragment());
        fragments.add(new RestoreBackupFragment());
        // The child fragment manager makes the tab fragments children of this fragment rather than
        // of the activity.
        this.pager.setAdapter(new TabsAdapter(this.getChildFragmentManager(), fragments, titles));
        // Always opens on index 0, which is the ExportFragment tab.
        this.pager.setCurrentItem(0);
        return view;
    }

    @Override
    public final String getTitle() {
        return this.getActivity().getResources().getString(2131886769);
    }

    /**
     * Only kind 5 is treated as a BackupActivity. Every other kind casts the target to
     * BarChartActivity, so a target of any other type throws ClassCastException.
     */
    @Override
    public final void onNavigateBack() {
        ActionListener2 pendingAction = this.pendingAction;
        if(pendingAction != null) {
            int action = pendingAction.kind;
            Object target = pendingAction.target;
            switch(action) {
                case 5: {
                    BackupActivity backupActivity = (BackupActivity)target;
                    int position = BackupActivity.DEFAULT_POSITION;
                    backupActivity.finish();
                    break;
                }
                default: {
                    BarChartActivity barChartActivity = (BarChartActivity)target;
                    StatisticViewModel2 statisticViewModel = barChartActivity.viewModel;
                    // The view model's results are cleared first. The loader is then detached,
                    // cancelled and stopped in that order, so that a load still running delivers
                    // nothing before the activity finishes.
                    statisticViewModel.statistic = null;
                    statisticViewModel.data = null;
                    Loader loader = statisticViewModel.loader;
                    if(loader != null) {
                        loader.unregisterListener(statisticViewModel);
                        Loader cancelTarget = statisticViewModel.loader;
                        cancelTarget.cancelLoad();
                        Loader stopTarget = statisticViewModel.loader;
                        stopTarget.stopLoading();
                    }
                    barChartActivity.finish();
                    break;
                }
            }
        }
    }
}
