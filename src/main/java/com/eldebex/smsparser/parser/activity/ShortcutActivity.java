/*
 * Shows a choice list of entities loaded through a ParserEntityLoader, with an empty view shown
 * until data arrives. onCreate applies the dark theme when it is selected and sets the result to
 * cancelled. It then prepares the recycler and starts loader 0 with this activity as the
 * callbacks. onCreateLoader builds the loader from the given bundle, and onLoadFinished copies the
 * data into items and installs a new ChoiceAdapter over them.
 */
package com.eldebex.smsparser.parser.activity;

import com.eldebex.smsparser.parser.R;

import loading.ParserLoaderCallbacks;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.datepicker.SharedClickListener;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.parser.loader.ParserEntityLoader;

import app.ui.adapters.ChoiceAdapter;

import app.export.AppSettings;


import java.util.ArrayList;
import java.util.List;

public class ShortcutActivity extends AppCompatActivity implements ParserLoaderCallbacks {
    public ChoiceAdapter adapter;
    public EmptyRecyclerView recyclerView;
    public View emptyView;

    public ArrayList items;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the theme is applied when the views are
        // inflated.
        if (AppSettings.getInstance().getTheme().equals("dark")) {
            setTheme(R.style.AppTheme_Dark);
        }

        setContentView(R.layout.system_list_choice);
        // Cancelled is set first as the default, so leaving without a choice reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        emptyView = findViewById(R.id.view_empty);

        recyclerView = ((EmptyRecyclerView) findViewById(R.id.recycler_choice));
        recyclerView.getRecyclreView().setHasFixedSize(true);
        recyclerView.getRecyclreView().setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, list changes appear at once without animations.
        recyclerView.getRecyclreView().setItemAnimator(null);

        ImageButton buttonAdd = (ImageButton) findViewById(R.id.button_parser_add);
        buttonAdd.setOnClickListener(new SharedClickListener(5, this));

        // Stays visible until onLoadFinished hides it.
        emptyView.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{4});

        // initialise loader 0, or reattach this activity to the existing one. initLoader must not
        // run while a loader is being created or off the main thread.
        // Loader id 0 survives configuration changes. If it already exists, the activity only
        // re-subscribes, so no reload happens and the new args are ignored.
        LoaderManager.getInstance(this).initLoader(0, args, this);
    }

    @Override
    public final ParserEntityLoader onCreateLoader(final Bundle args) {
        return new ParserEntityLoader(this, args);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        loader.reset();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // The loader's result must be a List; its elements are copied into a new items list rather
        // than holding the loader's own list.
        List list = (List) data;

        items = new ArrayList();
        items.addAll(list);
        // Each finished load builds a new adapter over the new list, replacing the previous
        // adapter.
        adapter = new ChoiceAdapter(1, this, this.recyclerView, this.items);
        recyclerView.setAdapter(adapter);
        // Hidden even when the loaded list is empty.
        emptyView.setVisibility(View.GONE);
    }
}
