/*
 * Shows widgets on two ViewPager tabs, active first and deleted second, each page holding its own
 * EmptyRecyclerView. onResume puts both lists into loading with a RefreshRunnable. requestEntities
 * restarts loader 0 for this fragment's entity type, and the result comes back through
 * onLoadFinished into onEntitiesLoaded. That method splits the widgets by their deleted flag,
 * gives each list a new adapter, then starts RefreshWidgetsCoroutine on the view model's scope
 * with all loaded widgets. A row tap opens a popup whose WidgetMenuListener mode depends on which
 * adapter sent the tap, and the actions it triggers end in requestEntities.
 */
package app.list;

import androidx.loader.app.LoaderManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.parser.actions.MenuTarget;
import app.parser.ui.CallbackAdapter;
import app.ui.adapters.MainListAdapter;
import app.ui.adapters.TabPagerAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import app.charts.EntityViewModel2;
import app.charts.RefreshWidgetsCoroutine;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Widget;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import app.ui.decoration.ListDividerDecoration;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import recycler.BaseEntityAdapter;

public class WidgetListFragment extends EntityListFragment
{
    public static final int DEFAULT_MODE = 0;
    /**
     * Cleared in onDestroyView; every use of it checks for null first.
     */
    public MenuTarget host;
    /**
     * Both lists are rebuilt from scratch in onEntitiesLoaded on each load.
     */
    public ArrayList activeWidgets;
    public ArrayList deletedWidgets;
    public ViewPager pager;
    public EmptyRecyclerView activeList;
    public EmptyRecyclerView deletedList;
    public MainListAdapter activeAdapter;
    public MainListAdapter deletedAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestEntities sends this code to the loader as a one-element array.
        this.entityType = 7;
    }

    /**
     * Empty and without a super call, so this screen adds nothing to the options menu.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    }

    /** This screen has no options menu of its own, so there is no item to hide. */
    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = this.inflateContent(
                inflater,
                container,
                2131492955,
                null,
                2131623944,
                5
        );
        this.pager = (ViewPager)view.findViewById(2131297066);
        ArrayList titles = new ArrayList();
        // Title order must match the page order below: index 0 is the active page and index 1 the
        // deleted page.
        titles.add(this.requireContext().getString(2131886836));
        titles.add(this.requireContext().getString(2131886837));
        ArrayList fragments = new ArrayList();
        // Inflated with attachToRoot false, so the pager only supplies layout parameters and the
        // pager adapter receives the detached view.
        View activePage = inflater.inflate(2131492943, this.pager, false);
        this.activeList = activePage.findViewById(2131297048);
        this.activeList = this.findRecyclerView(activePage, 2131886381);
        // Each page's inner recycler view gets its own divider decoration.
        this.activeList.getRecyclreView().addItemDecoration(new ListDividerDecoration(this.getContext()));
        fragments.add(activePage);
        View deletedPage = inflater.inflate(2131492943, this.pager, false);
        this.deletedList = deletedPage.findViewById(2131297048);
        this.deletedList = this.findRecyclerView(deletedPage, 2131886381);
        this.deletedList.getRecyclreView().addItemDecoration(new ListDividerDecoration(this.getContext()));
        fragments.add(deletedPage);
        TabPagerAdapter adapter = new TabPagerAdapter(fragments, titles);
        this.pager.setAdapter(adapter);
        // Opens on the active tab.
        this.pager.setCurrentItem(0);
        return view;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        this.host = null;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Positions 0 and 1 match the tab order; both runnables call the same requestEntities,
        // whose single load fills both lists.
        this.activeList.showLoading(new RefreshRunnable(this, 0));
        this.deletedList.showLoading(new RefreshRunnable(this, 1));
    }

    @Override
    public final void onItemClick(
            BaseEntityAdapter adapter,
            int position,
            MenuItem item,
            BaseEntity entity,
            View view)
    {
        Widget widget = (Widget) entity;
        PopupMenu menu;
        WidgetMenuListener listener;
        // The tapped row's adapter is matched by identity; a tap from any other adapter, such as
        // one replaced by a newer load, shows no menu.
        if (adapter == this.activeAdapter)
        {
            menu = new PopupMenu(this.getContext(), view);
            menu.inflate(2131623958);
            // Mode 0 gives the active list's actions; mode 1 gives those of the deleted list.
            listener = new WidgetMenuListener(this, widget, 0);
        }
        else
        {
            if (adapter != this.deletedAdapter)
            {
                return;
            }

            // The deleted list anchors the popup to the passed view, as the active list does.
            menu = new PopupMenu(
                    this.getContext(),
                    view);
            menu.inflate(2131623959);
            listener = new WidgetMenuListener(this, widget, 1);
        }

        menu.setOnMenuItemClickListener(listener);
        menu.show();
    }

    @Override
    public final void onLoadFinished(
            Loader loader,
            Object data)
    {
        this.onEntitiesLoaded(loader, (List)data);
    }

    @Override
    public final String getTitle()
    {
        return this.getContext().getResources().getString(2131886835);
    }

    @Override
    public final void onNavigateBack()
    {
        MenuTarget host = this.host;
        if (host != null)
        {
            Activity activity = host.activity;
            switch (host.position)
            {
                case 1:
                    activity.finish();
                    break;
                default:
                    activity.finish();
                    break;
            }
        }

    }

    @Override
    public final void requestEntities()
    {
        Bundle data = new Bundle();
        // A one-element array holding this fragment's type code, the 7 set in onCreate.
        data.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{this.entityType});
        // restartLoader drops any earlier load under id 0 and starts a new one with this fragment
        // as callbacks, so the results reach onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(0, data, this);
    }

    @Override
    public final void onEntitiesLoaded(
            Loader loader,
            List data)
    {
        // Entities that are not Widget instances are skipped. For example, data [W1 active, W2
        // deleted, X] gives active [W1], deleted [W2] and widgets [W1, W2].
        this.activeWidgets = new ArrayList();
        this.deletedWidgets = new ArrayList();
        ArrayList widgets = new ArrayList();
        Iterator widgetIterator = data.iterator();
        while (widgetIterator.hasNext())
        {
            BaseEntity entity = (BaseEntity)widgetIterator.next();
            if (entity instanceof Widget)
            {
                Widget widget = (Widget) entity;
                if (widget.isDeleted())
                {
                    this.deletedWidgets.add(entity);
                }
                else
                {
                    this.activeWidgets.add(entity);
                }
                // Every widget, active or deleted, goes to the refresh job below, in load order.
                widgets.add(widget);
            }
        }
        // New adapters are created on each load, which changes the identity checked in
        // onItemClick.
        this.activeAdapter = new MainListAdapter(
                this.getContext(),
                this,
                this.recyclerView,
                0,
                2131493031,
                this.activeWidgets,
                2
        );
        this.activeList.setAdapter(this.activeAdapter);
        this.deletedAdapter = new MainListAdapter(
                this.getContext(),
                this,
                this.recyclerView,
                0,
                2131493031,
                this.deletedWidgets,
                2
        );
        this.deletedList.setAdapter(this.deletedAdapter);
        EntityViewModel2 viewModel = this.viewModel;
        // The job is built with the view model, every loaded widget and a CallbackAdapter bound to
        // this fragment.
        CallbackAdapter callback = new CallbackAdapter(2, this);
        RefreshWidgetsCoroutine job = new RefreshWidgetsCoroutine(viewModel, widgets, callback);
        // launch with an empty context and CoroutineStart.DEFAULT schedules the job at once on the
        // view model's scope; this method returns without waiting for it.
        BuildersKt.launch(viewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
    }
}
