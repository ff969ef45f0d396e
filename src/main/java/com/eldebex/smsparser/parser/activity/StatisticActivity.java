/*
 * Opens the editor for one Statistic and keeps a parser entity load running in a
 * StatisticViewModel. setUpContent takes the Statistic from the intent, stops any earlier loader,
 * clears the model and registers and starts the loader again. It then shows a simple or
 * calculation fragment, chosen by the statistic's type. getStatisticGroups and
 * getStatisticVariables read viewModel.parsers, so they return only what the model holds at the
 * time of the call.
 */
package com.eldebex.smsparser.parser.activity;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.BaseActivity;
import app.parser.actions.StatisticListProvider;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.settings.IdCounter;
import app.parser.loader.ParserEntityLoader;
import app.statistic.ui.CalculationStatisticFragment;
import app.statistic.ui.SimpleStatisticFragment;
import app.statistic.ui.StatisticEditorBase;
import app.charts.StatisticViewModel;
import app.widget.ViewHolderController;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Variable;

import androidx.lifecycle.ViewModelProvider;


import java.util.ArrayList;

public class StatisticActivity extends BaseActivity
{
    /**
     * Obtained through ViewModelProvider, so the same instance returns after the activity is
     * recreated; set in setUpContent, which must run before either getter.
     */
    public StatisticViewModel viewModel;

    /**
     * Handed to whichever fragment is shown, as its activityRef.
     */
    public final ViewHolderController activityListener = new ViewHolderController(21, this);

    /**
     * Given only to the calculation fragment, used for type 5.
     */
    public final StatisticListProvider calculationListener = new StatisticListProvider(this, 0);

    /**
     * Given only to the simple fragment, used for types 1 to 4.
     */
    public final StatisticListProvider simpleListener = new StatisticListProvider(this, 1);

    @Override
    public final void setUpContent()
    {
        Statistic statistic = (Statistic)getIntent().getParcelableExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
        StatisticViewModel statisticViewModel = (StatisticViewModel)new ViewModelProvider(this).get(StatisticViewModel.class);
        this.viewModel = statisticViewModel;
        // Throws if the intent carries no Statistic, before any loader work starts.
        Intrinsics.checkNotNull(statistic, "statistic");
        statisticViewModel.statistic = statistic;
        // A loader left from an earlier call is unregistered, cancelled and stopped first, so its
        // old result is not delivered after the lists are cleared.
        Loader loader = statisticViewModel.loader;
        if (loader != null)
        {
            loader.unregisterListener(statisticViewModel);
            Loader cancelledLoader = statisticViewModel.loader;
            Intrinsics.checkNotNull(cancelledLoader);
            cancelledLoader.cancelLoad();
            Loader stoppedLoader = statisticViewModel.loader;
            Intrinsics.checkNotNull(stoppedLoader);
            stoppedLoader.stopLoading();
        }
        // Reset so the model does not mix parsers from an earlier load with the new one.
        statisticViewModel.parsers.clear();
        statisticViewModel.loaded = false;
        Bundle bundle = new Bundle();
        // Tells ParserEntityLoader which entity kinds to load; the value is passed through
        // unchanged.
        bundle.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{1});
        // The loader is created only once per view model; an existing one is reused with the
        // bundle it was built with, and this new bundle is ignored.
        if (statisticViewModel.loader == null)
        {
            statisticViewModel.loader = new ParserEntityLoader(statisticViewModel.getApplication(), bundle);
        }
        Loader activeLoader = statisticViewModel.loader;
        Intrinsics.checkNotNull(activeLoader);
        ContextProvider contextProvider = IdCounter.PROVIDER;
        // The application context must already be stored in AppContextHolder; otherwise this
        // throws instead of registering.
        Context context = AppContextHolder.context;
        if (context == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // Each registration takes a fresh id from the shared IdCounter, and the view model itself
        // is the listener for results.
        activeLoader.registerListener(((IdCounter)contextProvider.getInstance(context)).nextId(), statisticViewModel);
        Loader startedLoader = statisticViewModel.loader;
        Intrinsics.checkNotNull(startedLoader);
        // Starting after registration means the first result has a listener to go to.
        startedLoader.startLoading();
        int type = this.viewModel.statistic.getType();
        StatisticEditorBase statisticFragment;
        // Types 1 to 4 share the simple fragment and type 5 uses the calculation fragment; any
        // other type returns here with the loader running and no fragment shown.
        if (type != 1 && type != 2 && type != 3 && type != 4)
        {
            if (type != 5)
            {
                return;
            }
            Statistic currentStatistic = this.viewModel.statistic;
            CalculationStatisticFragment calculationStatisticFragment = new CalculationStatisticFragment();
            statisticFragment = calculationStatisticFragment;
            Bundle arguments = new Bundle();
            arguments.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", currentStatistic);
            statisticFragment.setArguments(arguments);
            statisticFragment.activityRef = this.activityListener;
            calculationStatisticFragment.binding = this.calculationListener;
        }
        else
        {
            Statistic currentStatistic = this.viewModel.statistic;
            SimpleStatisticFragment simpleStatisticFragment = new SimpleStatisticFragment();
            statisticFragment = simpleStatisticFragment;
            Bundle arguments = new Bundle();
            arguments.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", currentStatistic);
            statisticFragment.setArguments(arguments);
            statisticFragment.activityRef = this.activityListener;
            simpleStatisticFragment.binding = this.simpleListener;
        }
        showFragment(statisticFragment);
    }

    /**
     * Collects groups of type 2 across all parsers in the model, skipping parsers whose group list
     * is null; it returns an empty list while viewModel.parsers is empty.
     */
    public final ArrayList getStatisticGroups()
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)this.viewModel.parsers)
        {
            if (parser.getGroups() != null)
            {
                for (Group group : parser.getGroups())
                {
                    if (group.getType() == 2)
                    {
                        arrayList.add(group);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Same walk as getStatisticGroups, keeping variables of type 2.
     */
    public final ArrayList getStatisticVariables()
    {
        ArrayList arrayList = new ArrayList();
        for (Parser parser : (ArrayList<Parser>)this.viewModel.parsers)
        {
            if (parser.getVariables() != null)
            {
                for (Variable variable : parser.getVariables())
                {
                    if (variable.getType() == 2)
                    {
                        arrayList.add(variable);
                    }
                }
            }
        }
        return arrayList;
    }
}
