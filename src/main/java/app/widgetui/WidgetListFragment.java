/*
 * Lists the widgets returned by a ParserEntityLoader and lets the user pick one. The fragment acts
 * as its own loader callbacks: EntityActionRunnable restarts loader 0 on refresh and when loading
 * starts, and onCreateLoader builds the loader from the given bundle. onLoadFinished then puts a
 * copy of the result into a MainListAdapter and launches RefreshAllWidgetsCoroutine over the same
 * widgets. Clicks and the back action go to actionHandler, whose kind decides whether a
 * StatisticActivity or a WidgetActivity handles going back.
 */
package app.widgetui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import recycler.BaseEntityAdapter;

import app.widget.ViewHolderController;
import app.ui.adapters.MainListAdapter;
import app.charts.StatisticViewModel;
import app.charts.RefreshAllWidgetsCoroutine;
import app.charts.TaskWidgetViewModel;
import app.input.ActionListener2;
import app.parser.loader.ParserEntityLoader;

import loading.ParserLoaderCallbacks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.activity.StatisticActivity;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Widget;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import app.ui.decoration.ListDividerDecoration;


import java.util.ArrayList;
import java.util.List;

public class WidgetListFragment extends ViewModelFragment implements ParserLoaderCallbacks {
    /**
     * Set by whoever creates the fragment; while it is null, item clicks and back do nothing.
     */
    public ViewHolderController actionHandler;
    public EmptyRecyclerView recyclerView;
    public MainListAdapter widgetAdapter;
    public ArrayList widgets;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflateContent(layoutInflater, viewGroup, 2131492943, null, 0, 0);
        EmptyRecyclerView emptyRecyclerView = findRecyclerView(view, 2131886381);
        this.recyclerView = emptyRecyclerView;
        emptyRecyclerView.getRecyclreView().addItemDecoration(new ListDividerDecoration(getActivity()));
        // This refresh action and the loading hook in onStart both restart loader 0 with the same
        // bundle.
        this.recyclerView.setOnRefresh(new EntityActionRunnable(this, 0));
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        EmptyRecyclerView emptyRecyclerView = this.recyclerView;
        // recyclerView is null until onCreateView has run, so the loading hook is installed only
        // once a view exists.
        if (emptyRecyclerView != null) {
            emptyRecyclerView.showLoading(new EntityActionRunnable(this, 1));
        }
    }

    @Override
    public final void onItemClick(BaseEntityAdapter baseEntityAdapter, int i, MenuItem menuItem, BaseEntity baseEntity, View view) {
        try {
            // A non-Widget entity fails this cast; the catch below logs it and the click is
            // dropped.
            Widget widget = (Widget) baseEntity;
            ViewHolderController viewHolderController = this.actionHandler;
            if (viewHolderController != null) {
                viewHolderController.onWidgetSelected(widget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        List list = (List) obj;
        ArrayList arrayList = new ArrayList();
        // The result is copied into a new list for the adapter, and each load builds a new adapter
        // that replaces the earlier one.
        this.widgets = arrayList;
        arrayList.addAll(list);
        this.widgetAdapter = new MainListAdapter(getActivity(), this, this.recyclerView, 0, 2131493031, this.widgets, 2);
        this.recyclerView.setAdapter(this.widgetAdapter);
        ArrayList arrayList2 = new ArrayList();
        // Each entity is cast to Widget, so a non-Widget in the result throws before the coroutine
        // is launched.
        for (BaseEntity baseEntity : (List<BaseEntity>) list) {
            arrayList2.add((Widget) baseEntity);
        }
        TaskWidgetViewModel taskWidgetViewModel = this.viewModel;
        final ActionListener2 actionListener2 = new ActionListener2(22, this);
        // The refresh runs on the view model's scope without blocking and receives an
        // ActionListener2 of kind 22 bound to this fragment.
        BuildersKt.launch(taskWidgetViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshAllWidgetsCoroutine(taskWidgetViewModel, arrayList2, actionListener2));
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // The loader itself is reset, while the adapter keeps its last list.
        loader.reset();
    }

    @Override
    public final ParserEntityLoader onCreateLoader(Bundle bundle) {
        return new ParserEntityLoader(getActivity(), bundle);
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(2131886835);
    }

    @Override
    public final void onNavigateBack() {
        ViewHolderController viewHolderController = this.actionHandler;
        if (viewHolderController != null) {
            // Kind 21 means the target is a StatisticActivity: its view model is emptied, its
            // loader is unregistered, cancelled and stopped, and the activity finishes. Any other
            // kind treats the target as a WidgetActivity and returns to its widget fragment.
            switch (viewHolderController.kind) {
                case 21:
                    StatisticActivity statisticActivity = (StatisticActivity) viewHolderController.target;
                    StatisticViewModel statisticViewModel = statisticActivity.viewModel;
                    statisticViewModel.statistic = null;
                    statisticViewModel.loadCallback = null;
                    statisticViewModel.parsers.clear();
                    Loader loader = statisticViewModel.loader;
                    if (loader != null) {
                        loader.unregisterListener(statisticViewModel);
                        Loader loader1 = statisticViewModel.loader;
                        Intrinsics.checkNotNull(loader1);
                        loader1.cancelLoad();
                        Loader loader2 = statisticViewModel.loader;
                        Intrinsics.checkNotNull(loader2);
                        loader2.stopLoading();
                    }
                    statisticActivity.finish();
                    return;
                default:
                    WidgetActivity widgetActivity = (WidgetActivity) viewHolderController.target;
                    int i = WidgetActivity.NO_WIDGET;
                    widgetActivity.showWidgetFragment();
                    return;
            }
        }
    }
}
