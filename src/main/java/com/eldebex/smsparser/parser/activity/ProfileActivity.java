/*
 * Editor screen for one Profile passed in the ENTITY extra. setUpContent stores the profile in the
 * activity's ParserListViewModel, resets and restarts the model's loader, and then shows an
 * ExpressionEditorFragment built from the profile and the model's applied index. The static
 * getGroups, getRows, getVariables and getParsers helpers copy or flatten whatever parsers the
 * model holds at call time into new lists. All of them need viewModel to be set, so they must run
 * after setUpContent.
 */
package com.eldebex.smsparser.parser.activity;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.BaseActivity;
import app.parser.actions.ProfileSwitchListener;
import app.parser.actions.ProfileEditorListener;
import app.parser.actions.ProfileActionListener;

import app.ui.editor.ExpressionEditorFragment;

import app.parser.loader.ParserEntityLoader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Profile;

import androidx.lifecycle.ViewModelProvider;

import app.charts.ParserListViewModel;


import java.util.ArrayList;
import java.util.Iterator;

import app.core.ContextProvider;

import app.core.AppContextHolder;

import app.settings.IdCounter;

public class ProfileActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    public ParserListViewModel viewModel;

    public final ProfileSwitchListener parserListener = new ProfileSwitchListener(this, 0);
    public final ProfileEditorListener groupListener = new ProfileEditorListener(this, 0);
    public final ProfileActionListener variableListener = new ProfileActionListener(this, 0);
    public final ProfileSwitchListener rowListener = new ProfileSwitchListener(this, 1);
    public final ProfileEditorListener editListener = new ProfileEditorListener(this, 1);
    public final ProfileActionListener saveListener = new ProfileActionListener(this, 1);
    public final ProfileSwitchListener deleteListener = new ProfileSwitchListener(this, 2);

    public final ParserListViewModel getViewModel() {
        return viewModel;
    }

    public final ProfileActionListener getVariableListener() {
        return variableListener;
    }

    public final ProfileSwitchListener getRowListener() {
        return rowListener;
    }

    public final ProfileEditorListener getEditListener() {
        return editListener;
    }

    public final ProfileActionListener getSaveListener() {
        return saveListener;
    }

    public final ProfileSwitchListener getDeleteListener() {
        return deleteListener;
    }

    @Override
    public final void setUpContent() {
        // The extra is read without a check; the Intrinsics call below rejects a missing profile
        // before it reaches the model.
        Profile profile = getIntent().getParcelableExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
        ParserListViewModel model = new ViewModelProvider(this).get(ParserListViewModel.class);
        viewModel = model;
        Intrinsics.checkNotNullParameter(profile, "profile");
        model.profile = profile;

        // restart the loader for parsers and profiles from scratch
        Loader loader = model.loader;
        // Same teardown as the statistic chart: unregister so results from the old load cannot
        // reach the cleared lists, then cancel and stop the old work.
        if (loader != null) {
            loader.unregisterListener(model);
            Loader cancelled = model.loader;
            Intrinsics.checkNotNull(cancelled);
            cancelled.cancelLoad();
            Loader stopped = model.loader;
            Intrinsics.checkNotNull(stopped);
            stopped.stopLoading();
        }
        // With parsers emptied, the static helpers return empty lists until the model is filled
        // again.
        model.parsers.clear();
        model.tasks.clear();
        model.loaded = false;
        Bundle bundle = new Bundle();
        bundle.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{1, 4});
        // An existing loader is kept and keeps its original bundle; this bundle is used only when
        // the model has no loader yet.
        if (model.loader == null) {
            model.loader = new ParserEntityLoader(model.getApplication(), bundle);
        }
        Loader registered = model.loader;
        Intrinsics.checkNotNull(registered);
        ContextProvider holder = IdCounter.PROVIDER;
        Context context = AppContextHolder.context;
        // Starting this screen before AppContextHolder.context is set throws Kotlin's
        // uninitialized-property exception.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // The listener id is the next value from IdCounter, taken fresh on each setUpContent call.
        registered.registerListener(((IdCounter) holder.getInstance(context)).nextId(), model);
        Loader started = model.loader;
        Intrinsics.checkNotNull(started);
        started.startLoading();
        // The editor is shown right after the load is started, without waiting for it to finish.
        showEditFragment();
    }

    public final void showEditFragment() {
        ParserListViewModel model = viewModel;
        Profile profile = model.profile;
        // appliedIndex is read at call time and passed to the fragment as its POSITION argument.
        int index = model.appliedIndex;

        ExpressionEditorFragment fragment = new ExpressionEditorFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", profile);
        args.putInt("com.eldebex.smsparser.cleversms.extra.POSITION", index);
        fragment.setArguments(args);
        // Only parserListener and groupListener are handed to the fragment directly; the other
        // listeners are exposed through the getters above.
        fragment.presenter = parserListener;
        fragment.presenter2 = groupListener;
        showFragment(fragment);
    }

    /**
     * Concatenates each parser's groups in parser order and skips parsers whose groups are null;
     * for example, groups [a, b], null and [c] give [a, b, c]. The list is new, but its elements
     * are the parsers' own objects.
     */
    public static ArrayList getGroups(ProfileActivity activity) {
        ArrayList elements = new ArrayList();
        ArrayList sources = activity.viewModel.parsers;
        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            Parser parser = (Parser) iterator.next();
            if (parser.getGroups() != null) {
                elements.addAll(parser.getGroups());
            }
        }
        return elements;
    }

    /**
     * Same flattening as getGroups, applied to each parser's rows; parsers with null rows add
     * nothing.
     */
    public static ArrayList getRows(ProfileActivity activity) {
        ArrayList elements = new ArrayList();
        ArrayList sources = activity.viewModel.parsers;
        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            Parser parser = (Parser) iterator.next();
            if (parser.getRows() != null) {
                elements.addAll(parser.getRows());
            }
        }
        return elements;
    }

    /**
     * Same flattening applied to variables; a parser with null variables adds nothing.
     */
    public static ArrayList getVariables(ProfileActivity activity) {
        ArrayList elements = new ArrayList();
        ArrayList sources = activity.viewModel.parsers;
        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            Parser parser = (Parser) iterator.next();
            if (parser.getVariables() != null) {
                elements.addAll(parser.getVariables());
            }
        }
        return elements;
    }

    /**
     * A shallow copy of model.parsers, so callers can add to or remove from the result without
     * changing the model's list.
     */
    public static ArrayList getParsers(ProfileActivity activity) {
        ArrayList elements = new ArrayList();
        elements.addAll(activity.viewModel.parsers);
        return elements;
    }
}
