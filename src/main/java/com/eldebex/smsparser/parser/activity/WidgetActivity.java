/*
 * Edits one home-screen widget and keeps a ParserEntityLoader running in a TaskWidgetViewModel, so
 * that the editor can offer the parsers' groups, variables and rows. setUpContent takes the Widget
 * from the intent, or builds a new one from the app widget id when the intent has none. It then
 * resets and restarts the loader and shows WidgetEditorFragment. The static collect helpers
 * flatten viewModel.parsers, so they reflect whatever the model holds when they are called.
 */
package com.eldebex.smsparser.parser.activity;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.BaseActivity;
import app.parser.actions.WidgetRepository;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.settings.IdCounter;
import app.parser.loader.ParserEntityLoader;
import app.charts.TaskWidgetViewModel;
import app.widget.TaggedHolder;
import app.widget.ViewHolderController;
import app.widgetui.WidgetEditorFragment;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Widget;

import androidx.lifecycle.ViewModelProvider;


import java.util.ArrayList;

public class WidgetActivity extends BaseActivity
{
    // Read by callers only to load this class (R8 leftovers).
    public static final int EXTRA_WIDGET = 0;
    public static final int NO_WIDGET = 0;

    /**
     * Set in setUpContent before the loader starts; the collect helpers dereference it.
     */
    public TaskWidgetViewModel viewModel;

    /**
     * Given to the editor fragment as its widgetController.
     */
    public final WidgetRepository widgetListener = new WidgetRepository(this, 0);

    public final TaggedHolder variableListener = new TaggedHolder(24, this);

    public final ViewHolderController followCallback = new ViewHolderController(22, this);

    public final WidgetRepository groupListener = new WidgetRepository(this, 1);

    /**
     * Groups of every parser in parser order; parsers with a null group list are skipped, and an
     * empty parsers list gives an empty result.
     */
    public static ArrayList collectGroups(WidgetActivity activity)
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)activity.viewModel.parsers)
        {
            if (parser.getGroups() != null)
            {
                arrayList.addAll(parser.getGroups());
            }
        }
        return arrayList;
    }

    /**
     * Same flattening as collectGroups, for variables.
     */
    public static ArrayList collectVariables(WidgetActivity activity)
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)activity.viewModel.parsers)
        {
            if (parser.getVariables() != null)
            {
                arrayList.addAll(parser.getVariables());
            }
        }
        return arrayList;
    }

    /**
     * Same flattening as collectGroups, for rows.
     */
    public static ArrayList collectRows(WidgetActivity activity)
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)activity.viewModel.parsers)
        {
            if (parser.getRows() != null)
            {
                arrayList.addAll(parser.getRows());
            }
        }
        return arrayList;
    }

    @Override
    public final void setUpContent()
    {
        Widget widget = (Widget)getIntent().getParcelableExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
        if (widget == null)
        {
            // Opened from the home screen: only the app widget id is known
            Bundle extras = getIntent().getExtras();
            // appWidgetId is the standard AppWidgetManager extra key and 0 is its invalid id, so a
            // missing extras bundle and a missing id both end the activity.
            int widgetId = extras != null ? extras.getInt("appWidgetId", 0) : 0;
            if (widgetId == 0)
            {
                finish();
                return;
            }
            // The new Widget carries only the id; its other fields keep their defaults.
            widget = new Widget();
            widget.setIdWidget(widgetId);
        }
        TaskWidgetViewModel taskWidgetViewModel = (TaskWidgetViewModel)new ViewModelProvider(this).get(TaskWidgetViewModel.class);
        this.viewModel = taskWidgetViewModel;
        taskWidgetViewModel.widget = widget;
        // A loader from an earlier call is unregistered, cancelled and stopped before the lists
        // are cleared, so no stale result lands in the emptied model.
        Loader loader = taskWidgetViewModel.adapter;
        if (loader != null)
        {
            loader.unregisterListener(taskWidgetViewModel);
            Loader cancelledLoader = taskWidgetViewModel.adapter;
            Intrinsics.checkNotNull(cancelledLoader);
            cancelledLoader.cancelLoad();
            Loader stoppedLoader = taskWidgetViewModel.adapter;
            Intrinsics.checkNotNull(stoppedLoader);
            stoppedLoader.stopLoading();
        }
        taskWidgetViewModel.parsers.clear();
        taskWidgetViewModel.tasks.clear();
        taskWidgetViewModel.statistics.clear();
        // The change flag is reset too, so the new session starts unmodified.
        taskWidgetViewModel.isChanged = false;
        Bundle bundle = new Bundle();
        // Requests three entity kinds, passed to ParserEntityLoader unchanged, and sets the
        // PREPARE_PARSER flag.
        bundle.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{1, 4, 9});
        bundle.putBoolean("com.eldebex.smsparser.cleversms.extra.PREPARE_PARSER", true);
        // Created once per view model; an existing loader keeps the bundle it was built with.
        if (taskWidgetViewModel.adapter == null)
        {
            taskWidgetViewModel.adapter = new ParserEntityLoader(taskWidgetViewModel.getApplication(), bundle);
        }
        Loader activeLoader = taskWidgetViewModel.adapter;
        Intrinsics.checkNotNull(activeLoader);
        ContextProvider contextProvider = IdCounter.PROVIDER;
        Context context = AppContextHolder.context;
        // Throws when the application context was never stored in AppContextHolder.
        if (context == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // The view model is the listener, registered under a new IdCounter id before loading
        // starts.
        activeLoader.registerListener(((IdCounter)contextProvider.getInstance(context)).nextId(), taskWidgetViewModel);
        Loader startedLoader = taskWidgetViewModel.adapter;
        Intrinsics.checkNotNull(startedLoader);
        startedLoader.startLoading();
        // Shown right after the load starts, without waiting for results.
        showWidgetFragment();
    }

    public final void showWidgetFragment()
    {
        Widget widget = this.viewModel.widget;
        WidgetEditorFragment widgetEditorFragment = new WidgetEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", widget);
        widgetEditorFragment.setArguments(bundle);
        widgetEditorFragment.widgetController = this.widgetListener;
        showFragment(widgetEditorFragment);
    }
}
