/*
 * Base class for the parser-editing fragments. It holds the ParserViewModel scoped to the
 * activity, turns navigation menu items into ParserActivity actions, and offers runAsync for
 * saving entity lists on the view model's coroutine scope. Most menu items validate the input,
 * cast getEntity to Parser, enqueue it and then navigate, so a subclass must return a Parser for
 * those items to work. listener is set from outside and cleared in onDestroyView; while it is
 * null, the menu actions are skipped.
 */
package app.parser.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.os.Bundle;
import android.view.MenuItem;

import fragments.ContentFragment;

import app.backup.DispatchCallback;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import androidx.lifecycle.ViewModelProvider;

import recycler.BaseEntityAdapter;

import app.parser.actions.ParserActivityAction;
import app.parser.actions.ParserDialogHandler;


import app.charts.ParserViewModel;
import app.charts.EntityListSaveTask;

import java.util.ArrayList;

public abstract class ParserFragmentBase extends ContentFragment {
	public ParserViewModel viewModel;
	public ParserDialogHandler listener;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The provider is keyed on the activity, so all fragments of one activity share the same
		// ParserViewModel. requireActivity throws if the fragment is not attached.
		this.viewModel = (ParserViewModel) new ViewModelProvider(requireActivity()).get(ParserViewModel.class);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.listener = null;
	}

	public abstract BaseEntity getEntity();

	/**
	 * validate runs before the listener check, so its toasts appear even when listener is null.
	 * The first five items return true and the last two return false.
	 */
	@Override
	public final boolean onNavigationItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		int action = 0;
		if (itemId == 2131296707) {
			if (validate() && this.listener != null) {
				Parser parser = (Parser) getEntity();
				ParserActivity parserActivity = this.listener.activity;
				parserActivity.viewModel.enqueueParser(parser);
				parserActivity.startWithParser(parser);
			}
			return true;
		} else if (itemId == 2131296686) {
			if (validate() && this.listener != null) {
				Parser parser = (Parser) getEntity();
				ParserActivity parserActivity = this.listener.activity;
				parserActivity.viewModel.enqueueParser(parser);
				ParserActivity.openParserEditor(parserActivity, parser, true);
			}
			return true;
		} else if (itemId == 2131296718) {
			if (validate() && this.listener != null) {
				Parser parser2 = (Parser) getEntity();
				ParserActivity parserActivity2 = this.listener.activity;
				parserActivity2.viewModel.enqueueParser(parser2);
				ParserActivity.openParserOptions(parserActivity2, parser2, true);
			}
			return true;
		} else if (itemId == 2131296698) {
			if (validate() && this.listener != null) {
				ParserActivity.openParserFilter(this.listener.activity, (Parser) getEntity(), true);
			}
			return true;
		} else if (itemId == 2131296685) {
			if (validate() && this.listener != null) {
				ParserActivity.openParserHeader(this.listener.activity, (Parser) getEntity());
			}
			return true;
		} else if (itemId == 2131296673) {
			if (validate() && this.listener != null) {
				Parser parser3 = (Parser) getEntity();
				ParserDialogHandler parserDialogHandler = this.listener;
				ParserActivity parserActivity3 = parserDialogHandler.activity;
				// Shows the retry state and stores a ParserActivityAction with action 1 as the
				// pending job, and only then enqueues the parser.
				parserActivity3.showRetry();
				ParserViewModel parserViewModel = parserActivity3.viewModel;
				ParserActivityAction parserActivityAction = new ParserActivityAction(parserDialogHandler, 1);
				// getClass is called here only for its side effect: it throws NullPointerException
				// if the view model is null.
				parserViewModel.getClass();
				parserViewModel.pendingJob = parserActivityAction;
				parserActivity3.viewModel.enqueueParser(parser3);
			}
			return false;
		} else if (itemId != 2131296672) {
			return false;
		} else {
			// This item skips validation. If the parser queue is empty, the activity is reset and
			// finished. Otherwise the activity shows retry and stores a pending action with action
			// 0.
			ParserDialogHandler parserDialogHandler2 = this.listener;
			if (parserDialogHandler2 != null) {
				ParserActivity parserActivity4 = parserDialogHandler2.activity;
				if (parserActivity4.viewModel.parserQueue.size() == 0) {
					ParserActivity.resetAndFinish(parserActivity4);
				} else {
					parserActivity4.showRetry();
					ParserViewModel parserViewModel2 = parserActivity4.viewModel;
					ParserActivityAction parserActivityAction2 = new ParserActivityAction(parserDialogHandler2, action);
					parserViewModel2.getClass();
					parserViewModel2.pendingJob = parserActivityAction2;
				}
			}
			return false;
		}
	}

	/**
	 * Returns without waiting. EntityListSaveTask gets the list and a DispatchCallback built from
	 * this fragment and the adapter, and runs on the view model's scope.
	 */
	public final void runAsync(ArrayList arrayList, BaseEntityAdapter baseEntityAdapter) {
		ParserViewModel parserViewModel = this.viewModel;
		DispatchCallback dispatchCallback = new DispatchCallback(this, baseEntityAdapter, 6);
		parserViewModel.getClass();
		EntityListSaveTask entityListSaveTask = new EntityListSaveTask(parserViewModel, arrayList, dispatchCallback);
		BuildersKt.launch(parserViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, entityListSaveTask);
	}
}
