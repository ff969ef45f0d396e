/*
 * Shows the variables of one parser as a list and handles per-item actions: edit, duplicate, run a
 * VariableTask, or view history. The parser comes from the arguments, and refreshVariables
 * rebuilds the adapter from it. getEntity writes the adapter's current order back into that parser
 * before it is saved, opened in another screen or handed to the activity. Most handlers that use
 * callback check it for null, because onDestroyView clears it.
 */
package app.parser.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import layout.InflateOptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import com.eldebex.smsparser.parser.R;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.backup.DispatchCallback;
import app.charts.VariableTask;
import app.parser.actions.ParserActionHandler;
import app.ui.adapters.PhoneAdapter;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.comparators.VariableOrderNumberComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import editor.dialogs.ActionDialogFragment;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntitySummaryFragment;
import recycler.BaseEntityAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParserVariablesFragment extends ParserFragmentBase {
    /**
     * Assigned only in onCreate; getEntity and the duplicate action mutate this same object.
     */
    public Parser parser;
    public ParserActionHandler callback;
    /**
     * Recreated on every refreshVariables call; getEntity reads its items, so it must exist before
     * getEntity runs.
     */
    public PhoneAdapter variableAdapter;
    public EmptyRecyclerView variableList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.parser = (Parser) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623937, menu);
    }

    /**
     * The shared menu 2131623937 also holds the widget editor's "next" item, which this screen
     * does not handle.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.save_expession).setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, 2131492943, new InflateOptions(true, true, false, null), 2131623945, 2);
        this.variableList = findRecyclerView(view, 0);
        // variableList must be found first, because refreshVariables attaches the new adapter to
        // it.
        refreshVariables();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.callback = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // A new Variable linked to the parser opens in the variable editor; getEntity stores the
        // current order into the parser first.
        if (item.getItemId() == 2131296667) {
            ParserActionHandler callback = this.callback;
            if (callback != null) {
                Parser parser = (Parser) getEntity();
                Variable variable = new Variable();
                variable.setParser(parser);
                ParserActivity.openVariableEditor(callback.activity, variable, true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int pos, MenuItem item, BaseEntity entity, View view) {
        Variable variable = (Variable) entity;
        int id = item.getItemId();
        if (id == 2131296680) {
            ParserActionHandler callback = this.callback;
            if (callback != null) {
                // Called only for its side effect of storing the current list order into the
                // parser before the editor opens.
                getEntity();
                ParserActivity.openVariableEditor(callback.activity, variable, true);
            }
        } else if (id == 2131296675) {
            showProgress();
            // Duplicate: the Variable returned by fetchEntity gets a resource suffix on its
            // caption and is added to the parser. The list is then rebuilt and the parser is saved
            // the same way saveChanges does it.
            Variable newEntity = (Variable) this.viewModel.fetchEntity(variable);
            newEntity.setCaption(newEntity.getCaption() + requireActivity().getResources().getText(2131886201));
            this.parser.addVariable(newEntity);
            hideProgress();
            refreshVariables();
            ParserActionHandler callback = this.callback;
            if (callback != null) {
                Parser parser = (Parser) getEntity();
                ParserActivity activity = callback.activity;
                ParserActivity.updateCurrentStepEntity(activity, parser);
                activity.viewModel.enqueueParser(parser);
            }
        } else if (id == 2131296671) {
            showProgress();
            try {
                // runBlocking blocks this thread until VariableTask finishes, so the progress
                // indicator stays up until then and refreshVariables sees the result; an
                // interruption is rethrown as IllegalStateException.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new VariableTask(this.viewModel, variable));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            hideProgress();
            refreshVariables();
        } else if (id == 2131296677) {
            showProgress();
            ArrayList history = this.viewModel.fetchHistory(variable);
            hideProgress();
            ActionDialogFragment dialog;
            // With no history, a ConfirmDialog with no message and a DispatchCallback for this
            // variable is shown; otherwise a summary of the variable and its history.
            if (history.size() == 0) {
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null);
                dialog = confirmDialog;
                confirmDialog.callback = new DispatchCallback(this, variable, 10);
            } else {
                dialog = EntitySummaryFragment.newInstance(variable, history);
            }
            dialog.show(requireActivity());
        }
    }

    @Override
    public final String getTitle() {
        return requireActivity().getResources().getString(2131886827);
    }

    @Override
    public final void saveChanges() {
        ParserActionHandler callback = this.callback;
        if (callback != null) {
            // Renumbers the variables through getEntity, stores the parser as the activity's
            // current step entity, then queues it.
            Parser parser = (Parser) getEntity();
            ParserActivity activity = callback.activity;
            ParserActivity.updateCurrentStepEntity(activity, parser);
            activity.viewModel.enqueueParser(parser);
        }
    }

    @Override
    public final void onResult(int requestCode, String data) {
        // Code 22 opens the filter screen and 23 opens the parser editor, both with the renumbered
        // parser; any other code is ignored.
        if (requestCode == 22) {
            ParserActionHandler callback = this.callback;
            if (callback != null) {
                Parser parser = (Parser) getEntity();
                ParserActivity.openParserFilter(callback.activity, parser, true);
            }
        } else if (requestCode == 23) {
            ParserActionHandler callback = this.callback;
            if (callback != null) {
                Parser parser = (Parser) getEntity();
                ParserActivity.openParserEditor(callback.activity, parser, true);
            }
        }
    }

    @Override
    public final void onNavigateBack() {
        // Unlike the other handlers, this reads callback without a null check, so it expects
        // callback to be attached.
        ParserActionHandler callback = this.callback;
        Parser parser = (Parser) getEntity();
        ParserActivity.openParserEditor(callback.activity, parser, true);
    }

    @Override
    public final BaseEntity getEntity() {
        // Order numbers start at 1 and follow adapter order: items a, b, c get 1, 2, 3, and each
        // is passed to parser.addVariable.
        int index = 1;
        for (BaseEntity entity : (List<BaseEntity>) this.variableAdapter.items) {
            Variable variable = (Variable) entity;
            variable.setOrderNumber(index);
            this.parser.addVariable(variable);
            index++;
        }
        return this.parser;
    }

    public final void refreshVariables() {
        // Sorting works on a copy, so the parser's own list keeps its order; a null variable list
        // gives an empty adapter.
        ArrayList entities = new ArrayList<>();
        ArrayList result = new ArrayList<>();
        if (this.parser.getVariables() != null) {
            entities.addAll(this.parser.getVariables());
            Collections.sort(entities, new VariableOrderNumberComparator());
            result.addAll(entities);
        }
        this.variableAdapter = new PhoneAdapter(requireActivity(), this, this.variableList, 2131623957, true, 2131493029, result, 7);
        this.variableList.setAdapter(this.variableAdapter);
        // runAsync gets the same list the new adapter holds.
        runAsync(result, this.variableAdapter);
    }
}
