/*
 * Shows one statistic as a horizontal bar chart and a list of the histories behind it, with a
 * period picker, a CSV export menu item and a back action. onCreate reads the statistic from the
 * arguments and takes the view model it shares with the host activity. onCreateView inflates the
 * layout and posts DeferredAction kind 16, which finishes setup after the view is returned.
 * showPage computes the BarChartState of a period on a worker thread and posts it to show on the
 * main thread, where a request counter lets only the newest request through. Export and leaving
 * the screen both work through the same view model.
 */
package chart;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.DeferredAction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BarChartActivity;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import com.eldebex.smsparser.parser.view.StatisticPeriodPickerView;
import com.github.mikephil.charting.charts.HorizontalBarChart;

import app.backup.DispatchCallback;
import app.charts.BarChartDataLambda;
import app.charts.StatisticViewModel2;
import app.core.AppContextHolder;
import app.input.ActionListener2;
import app.settings.ToastHelper;
import app.ui.adapters.MainListAdapter;
import app.widget.BarChartState;
import app.widget.NumberFormatter;
import fragments.ContentFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The statistic of BarChartActivity as a bar chart page and a list page of the histories behind
 * the bars, for the period chosen in the period picker (0 is the current period). DeferredAction
 * kind 16 builds the pages once the view exists.
 */
public class StatisticChartFragment extends ContentFragment {
    public static int defaultPeriod = 0;

    public ActionListener2 actionListener;
    public Statistic statistic;
    public StatisticViewModel2 viewModel;
    public ViewPager pager;
    public HorizontalBarChart chart;
    public EmptyRecyclerView pageHolder;
    public StatisticPeriodPickerView periodSelector;
    public TextView sumView;
    public BarChartState state;
    /**
     * Counts showPage calls, so a computed page is shown only if no later call has raised it in
     * the meantime. For example, picking period 0 and then period 1 quickly gives requests 1 and
     * 2. The result of request 1 is then dropped, even if it finishes last.
     */
    private int pageRequest;
    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment reaches the created state. The launch in onOptionsItemSelected
     * passes the suggested file name.
     */
    public final ActivityResultLauncher<String> exportLauncher =
            registerForActivityResult(new ActivityResultContracts.CreateDocument("text/csv"), this::export);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here. A missing entry leaves statistic null, which
        // getTitle turns into an empty title.
        statistic = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        // Scoped to the activity, so this fragment and the host activity share one view model
        // instance, together with its loader and data.
        viewModel = new ViewModelProvider(requireActivity()).get(StatisticViewModel2.class);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, R.layout.fragment_statistic_chart, null, 0, 0);
        pager = view.findViewById(R.id.view_pager);
        periodSelector = view.findViewById(R.id.period_picker);
        sumView = view.findViewById(R.id.chart_sum);
        // Posted, so it runs on a later pass of the main loop, after onCreateView has returned the
        // view.
        view.post(new DeferredAction(16, this));
        return view;
    }

    @Override
    public String getTitle() {
        return statistic != null ? statistic.getCaption() : "";
    }

    /**
     * The list page: the history entries behind the bars, shown as in a parser's history.
     */
    public final EmptyRecyclerView createPageView(View page, int emptyText) {
        return findRecyclerView(page, emptyText);
    }

    /**
     * Computes the chart of the period off the main thread, then shows its bars, labels, sum and
     * histories.
     */
    public final void showPage(int period) {
        showProgress();
        // Written here and compared in the posted block, both on the main thread, so the counter
        // needs no locking.
        int request = ++pageRequest;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BarChartState result;
            try {
                // runBlocking blocks only this worker thread until the chart data for the period
                // is computed.
                result = (BarChartState) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        new BarChartDataLambda(viewModel, period, null));
            } catch (InterruptedException e) {
                // Restores the interrupt flag. Nothing is posted, so the page stays as it was.
                Thread.currentThread().interrupt();
                return;
            }
            main.post(() -> {
                // Drops a result that a newer showPage call has overtaken.
                if (request == pageRequest) {
                    show(result);
                }
            });
        }).start();
    }

    public final void show(BarChartState result) {
        // Kept even when the fragment is no longer added; only the views are skipped then.
        state = result;
        if (!isAdded()) {
            return;
        }
        hideProgress();
        // A null or empty data set clears the chart instead of binding data that has no bars.
        if (result.barData != null && !result.barData.getDataSets().isEmpty()) {
            chart.getXAxis().setValueFormatter(new DispatchCallback(this, result, 0));
            chart.setData(result.barData);
        } else {
            chart.clear();
        }
        // A null average shows as 0. With no extension, the number gets two decimals and a minimum
        // width of four. So 12.3 shows as "12.30" and 0 as "0.00".
        sumView.setText(getString(R.string.chart_sum, NumberFormatter.formatNumber(result.average != null ? result.average : 0.0, null)));
        // A null entry list becomes an empty one, so the adapter always gets a list.
        pageHolder.setAdapter(new MainListAdapter(getActivity(), this, pageHolder,
                result.entries != null ? result.entries : new java.util.ArrayList(), viewModel.getParsers()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_statistic_chart, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_chart_export) {
            exportLauncher.launch(getTitle() + ".csv");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the rows of the shown period as CSV to the picked document.
     */
    public final void export(Uri uri) {
        // The document picker returns null when the user cancels, and then nothing is written.
        if (uri == null) {
            return;
        }
        showProgress();
        // The callback receives the written file name, or null on failure, and the toast is chosen
        // from that.
        viewModel.startExport(periodSelector.getPeriod(), uri, name -> {
            hideProgress();
            ToastHelper toast = ToastHelper.PROVIDER.getInstance(AppContextHolder.context);
            if (name != null) {
                toast.showText(getString(R.string.import_done) + " " + name);
            } else {
                toast.showPrefixedText(getString(R.string.error_import_failed));
            }
        });
    }

    /**
     * Leaves the chart: the view model's statistic and data are dropped and BarChartActivity
     * finishes.
     */
    @Override
    public void onNavigateBack() {
        // The view model is scoped to the activity and outlives this fragment, so its state is
        // cleared by hand here.
        viewModel.statistic = null;
        viewModel.data = null;
        // The view model is unregistered before the load is cancelled and stopped, so it gets no
        // further results from this loader.
        if (viewModel.loader != null) {
            ((androidx.loader.content.Loader) viewModel.loader).unregisterListener(viewModel);
            viewModel.loader.cancelLoad();
            viewModel.loader.stopLoading();
        }
        if (actionListener != null) {
            ((BarChartActivity) actionListener.target).finish();
        }
    }
}
