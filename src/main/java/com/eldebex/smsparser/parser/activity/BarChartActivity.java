/*
 * Shows a chart for one Statistic passed in the ENTITY extra. setUpContent stores that statistic
 * in the activity's StatisticViewModel2 and tears down any loader the model already holds. It then
 * clears the model's parsers and loaded flag, registers the model with a loader under a fresh
 * listener id, and starts loading. Last, it shows a StatisticChartFragment that carries the same
 * statistic and has chartListener attached.
 */
package com.eldebex.smsparser.parser.activity;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.BaseActivity;

import app.input.ActionListener2;

import app.parser.loader.ParserEntityLoader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.entities.models.Statistic;

import androidx.lifecycle.ViewModelProvider;

import app.charts.StatisticViewModel2;


import app.core.ContextProvider;

import app.core.AppContextHolder;

import app.settings.IdCounter;

import chart.StatisticChartFragment;

public class BarChartActivity extends BaseActivity {
    public StatisticViewModel2 viewModel;
    public final ActionListener2 chartListener = new ActionListener2(6, this);

    @Override
    public final void setUpContent() {
        // No null check: a missing extra gives null, which goes unchanged to both the model and
        // the fragment.
        final Statistic e = getIntent().getParcelableExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
        final StatisticViewModel2 model = new ViewModelProvider(this).get(StatisticViewModel2.class);
        viewModel = model;
        model.statistic = e;

        // restart the statistic loader from scratch
        Loader loader = model.loader;
        // The model is unregistered first so a result from the old load cannot reach it after its
        // lists are cleared; cancelLoad and stopLoading then halt the old work.
        if (loader != null) {
            loader.unregisterListener(model);
            Loader cancelled = model.loader;
            Intrinsics.checkNotNull(cancelled);
            cancelled.cancelLoad();
            Loader stopped = model.loader;
            Intrinsics.checkNotNull(stopped);
            stopped.stopLoading();
        }
        model.getParsers().clear();
        model.setLoaded(false);
        Bundle bundle = new Bundle();
        bundle.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{1});
        // The loader is only stopped, not dropped, so an existing loader is reused with the bundle
        // it was first built with; this new bundle matters only when no loader exists yet.
        if (model.loader == null) {
            model.loader = new ParserEntityLoader(model.getApplication(), bundle);
        }
        Loader registered = model.loader;
        Intrinsics.checkNotNull(registered);
        ContextProvider holder = IdCounter.PROVIDER;
        Context context = AppContextHolder.context;
        // AppContextHolder.context must be set before this screen opens; otherwise Kotlin's
        // uninitialized-property exception is thrown, and the throw null after it is never
        // reached.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // The listener id comes from IdCounter's nextId each time setUpContent runs, not from a
        // fixed constant.
        registered.registerListener(((IdCounter) holder.getInstance(context)).nextId(), model);
        Loader started = model.loader;
        Intrinsics.checkNotNull(started);
        started.startLoading();

        final StatisticChartFragment fragment = new StatisticChartFragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", e);
        fragment.setArguments(args);
        fragment.actionListener = chartListener;
        showFragment(fragment);
    }
}
