/*
 * Shows the history of one Parser passed in the ENTITY extra. setUpContent stores that parser in
 * the activity's EntityViewModel and calls loadEntities. It then shows a ParserPagerFragment that
 * carries the same parser and uses historyListener as its adapter.
 */
package com.eldebex.smsparser.parser.activity;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.BaseActivity;

import app.widget.TaggedHolder;

import android.os.Bundle;

import com.eldebex.smsparser.parser.entities.models.Parser;

import androidx.lifecycle.ViewModelProvider;

import app.charts.EntityViewModel;

import app.parser.fragment.ParserPagerFragment;


public class HistoryActivity extends BaseActivity {
    public EntityViewModel viewModel;
    public final TaggedHolder historyListener = new TaggedHolder(21, this);

    @Override
    public final void setUpContent() {
        final Parser originalEntity = getIntent().getParcelableExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
        viewModel = new ViewModelProvider(this).get(EntityViewModel.class);
        // A missing extra throws here, before the parser reaches the model or the fragment, so the
        // screen cannot proceed without a parser.
        Intrinsics.checkNotNullParameter(originalEntity, "parser");
        viewModel.parser = originalEntity;
        viewModel.loadEntities();

        final ParserPagerFragment fragment = new ParserPagerFragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", originalEntity);
        fragment.setArguments(args);
        fragment.adapter = historyListener;
        showFragment(fragment);
    }
}
