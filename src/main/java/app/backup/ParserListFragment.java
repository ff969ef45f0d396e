/*
 * Provides the single-parser export tab. It lists parsers through a LoaderManager loader and
 * exports one chosen parser, optionally with its history, to a uri through ParseSmsJob.
 * ResetFormRunnable, used both for the initial loading state and for pull-to-refresh, clears the
 * name field and restarts loader 0. onCreateLoader then builds a ParserEntityLoader, and
 * onLoadFinished rebuilds the list and its adapter. The import launcher and click listener are
 * created in the constructor, as registerForActivityResult requires.
 */
package app.backup;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.input.ActionListener2;

import app.ui.adapters.ItemAdapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;
import androidx.loader.content.Loader;

import com.google.android.material.datepicker.SharedClickListener;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import com.eldebex.smsparser.parser.view.RequiredEditTextView;

import androidx.activity.result.contract.ActivityResultContracts;

import app.widget.ViewHolderController;

import java.util.ArrayList;
import java.util.List;

import listeners.ListenerDispatcher;

import loaders.ParserExportOptions;
import loading.ParserLoaderCallbacks;

import app.parser.loader.ParserEntityLoader;

import app.ui.adapters.EntityAdapterListener;


import app.charts.ParseSmsJob;
import app.charts.ListViewModelBase;

public class ParserListFragment extends BaseBackupFragment implements ParserLoaderCallbacks {
    public static final int CLASS_INIT;
    public EmptyRecyclerView recyclerView;
    public CheckBox historyCheckBox;
    public ItemAdapter parserAdapter;
    public RequiredEditTextView nameInput;
    /**
     * Null until the first load finishes. Each load replaces this list rather than adding to it.
     */
    public ArrayList parsers;
    public final ActivityResultLauncher importLauncher;
    public final SharedClickListener clickListener;

    static {
        CLASS_INIT = 0;
    }

    public ParserListFragment() {
        super();
        ActivityResultContracts.StartActivityForResult documentContract = new ActivityResultContracts.StartActivityForResult();
        this.importLauncher = registerForActivityResult(documentContract, new ViewHolderController(24, this));
        this.clickListener = new SharedClickListener(11, this);
    }

    /**
     * The loaded items are copied into a new ArrayList owned by this fragment. A new ItemAdapter
     * is then built on every load, which discards any selection made in the previous adapter.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object object0) {
        List list = (List)object0;
        this.parsers = new ArrayList<>();
        ArrayList loaded = this.parsers;
        loaded.addAll(list);
        ItemAdapter adapter = new ItemAdapter((Context)this.getActivity(), (EntityAdapterListener)null, this.recyclerView, (List)this.parsers);
        this.parserAdapter = adapter;
        this.recyclerView.setAdapter(adapter);
        // The adapter is built with a null EntityAdapterListener. Item events come only through
        // this dispatcher tagged 3, which is set after setAdapter.
        this.parserAdapter.listener = new ListenerDispatcher(3, this);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Resetting the loader on reset leaves the adapter holding the last list it was given.
        loader.reset();
    }

    @Override
    public final ParserEntityLoader onCreateLoader(Bundle args) {
        return new ParserEntityLoader(this.getActivity(), args);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(2131493111, viewGroup, false);
        this.historyCheckBox = (CheckBox)view.findViewById(2131296419);
        this.recyclerView = this.setupRecyclerView(view, 0);
        this.nameInput = (RequiredEditTextView)view.findViewById(2131296509);
        view.findViewById(2131296356).setOnClickListener(this.clickListener);
        // Actions 0 and 1 of ResetFormRunnable do the same work, so the first load and every
        // pull-to-refresh both clear the name and restart the loader.
        this.recyclerView.showLoading(new ResetFormRunnable(this, 0));
        this.recyclerView.setOnRefresh(new ResetFormRunnable(this, 1));
        return view;
    }

    public final void exportParser(Parser parser, Uri uri) {
        ParserExportOptions sessionOptions = new ParserExportOptions();
        sessionOptions.name = this.nameInput.getText().toString();
        // The options carry only the parser's id, plus the name and history flag read from the
        // form at the moment of export.
        sessionOptions.parserId = parser.getId();
        sessionOptions.history = this.historyCheckBox.isChecked();
        this.notifyHostRefresh();
        ListViewModelBase session = this.viewModel;
        // The listener tagged 15 is handed to the job and is what the job reports back through.
        ActionListener2 listener = new ActionListener2(15, this);
        ParseSmsJob job = new ParseSmsJob(session, sessionOptions, uri, listener);
        BuildersKt.launch(session.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
    }
}
