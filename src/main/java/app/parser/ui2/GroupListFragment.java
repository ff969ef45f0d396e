/*
 * Shows a parser's groups in a recycler list, sorted by their stored order number, and lets the
 * user add, edit, duplicate or delete them from the options menu and the row menus. setupAdapter
 * builds the list from the parser's groups. getEntity walks the adapter's current order back into
 * the parser, numbering each group from 1, so the save and navigation paths call it first. Work
 * that needs the activity goes through actions and is skipped whenever actions is null, which
 * onDestroyView makes it once the view is gone.
 */
package app.parser.ui2;

import app.parser.actions.ParserMediaHandler;
import app.backup.DispatchCallback;
import recycler.BaseEntityAdapter;
import app.ui.adapters.PhoneAdapter;
import layout.InflateOptions;

import editor.dialogs.ActionDialogFragment;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntitySummaryFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.comparators.GroupOrderNumberComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Список групп парсера.
 *
 * <p>При сохранении порядок в списке сохраняется в {@code orderNumber}.
 */
public class GroupListFragment extends ParserFragmentBase {

    /**
     * Parser read from the fragment arguments in onCreate; setupAdapter reads its groups and
     * getEntity writes them back.
     */
    public Parser parser;
    public EmptyRecyclerView groupRecycler;
    public ParserMediaHandler actions;
    /**
     * Replaced by a new adapter on every setupAdapter call, so getEntity always reads the list
     * currently shown.
     */
    public PhoneAdapter groupAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, because setupAdapter reads parser without a null check.
        parser = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, R.layout.fragment_base_list, new InflateOptions(true, true, false, null), R.menu.menu_base_list, 1);
        // The recycler has to be found before setupAdapter runs, since setupAdapter attaches the
        // new adapter to it.
        groupRecycler = findRecyclerView(view, 0);

        setupAdapter();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing actions makes every later menu or result callback skip its activity work,
        // because each use is behind a null check.
        actions = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            if (actions != null) {
                // getEntity renumbers the existing groups before the new, unsaved group is handed
                // to the editor, so the parser it points to carries the current list order.
                Parser current = (Parser) getEntity();
                Group group = new Group();
                group.setParser(current);
                ParserActivity.openGroupEditor(actions.activity, group, true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int id, MenuItem item, final BaseEntity entity, View anchor) {
        Group g = (Group) entity;
        int menuId = item.getItemId();
        if (menuId == R.id.action_edit) {
            if (actions != null) {
                // The return value is unused; the call is kept for its side effect of writing the
                // current list order into parser before the editor opens.
                getEntity();
                ParserActivity.openGroupEditor(actions.activity, g, true);
            }
        } else if (menuId == R.id.action_phone_duplicate) {
            showProgress();
            // The copy comes from the view model rather than from g itself. Its caption gets the
            // localized copy suffix appended, so "Salary" becomes "Salary" followed by that
            // suffix.
            Group gCopy = (Group) viewModel.fetchEntity(g);
            gCopy.setCaption(gCopy.getCaption() + getActivity().getResources().getText(R.string.action_copy).toString());
            parser.addGroup(gCopy);
            hideProgress();
            // The adapter is rebuilt after addGroup so the copy appears in the list. This must
            // come before getEntity below, which numbers only what the adapter holds.
            setupAdapter();
            if (actions != null) {
                Parser current = (Parser) getEntity();
                ParserActivity.updateCurrentStepEntity(actions.activity, current);
                actions.activity.viewModel.enqueueParser(current);
            }

        } else if (menuId == R.id.action_delete) {
            showProgress();
            // The history entries that refer to the group decide the dialog: with none, a plain
            // confirm whose DispatchCallback carries code 7; otherwise a summary listing those
            // entries.
            ArrayList items = viewModel.fetchHistory(g);
            hideProgress();
            ActionDialogFragment dialog;
            if (items.size() == 0) {
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null);
                dialog = confirmDialog;
                confirmDialog.callback = new DispatchCallback(this, g, 7);
            } else {
                dialog = EntitySummaryFragment.newInstance(g, items);
            }
            dialog.show(getActivity());
        }
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(R.string.group_groups);
    }

    /**
     * Renumbers the groups through getEntity, makes the parser the current step entity, then
     * queues it in the activity's view model.
     */
    @Override
    public final void saveChanges() {
        if (actions != null) {
            Parser current = (Parser) getEntity();
            ParserActivity.updateCurrentStepEntity(actions.activity, current);
            actions.activity.viewModel.enqueueParser(current);
        }
    }

    @Override
    public final void onResult(int requestCode, String result) {
        // Code 22 reopens the parser options in both branches, and when actions.kind is 3 it
        // queues the parser first. Code 23 restarts the activity with the parser. Other codes are
        // ignored.
        switch (requestCode) {
            case 22:
                if (actions != null) {
                    Parser current = (Parser) getEntity();
                    switch (actions.kind) {
                        case 3:
                            actions.activity.viewModel.enqueueParser(current);
                            ParserActivity.openParserOptions(actions.activity, current, true);
                            break;
                        default:
                            ParserActivity.openParserOptions(actions.activity, current, true);
                            break;
                    }
                }
                break;
            case 23:
                if (actions != null) {
                    actions.activity.startWithParser((Parser) getEntity());
                }
                break;
        }
    }


    @Override
    public final void onNavigateBack() {
        if (actions != null) {
            Parser current = (Parser) getEntity();
            actions.activity.startWithParser(current);
        }
    }

    @Override
    public final BaseEntity getEntity() {
        // Order numbers start at 1 and follow adapter position: with the list showing B then A, B
        // gets 1 and A gets 2. Each group is passed to addGroup again, so the parser ends up
        // holding the renumbered instances.
        int index = 1;
        for (BaseEntity item : (List<BaseEntity>) groupAdapter.items) {
            Group g = (Group) item;
            g.setOrderNumber(index++);
            parser.addGroup(g);
        }

        return parser;
    }

    public final void setupAdapter() {
        ArrayList initial = new ArrayList<>();
        ArrayList<BaseEntity> items = new ArrayList<>();
        // A null or empty group list leaves items empty instead of failing.
        if (parser.getGroups() != null && parser.getGroups().size() > 0) {
            initial.addAll(parser.getGroups());
            // Sorting by order number restores the sequence that getEntity stored last time.
            Collections.sort(initial, new GroupOrderNumberComparator());
            items.addAll(initial);
        }

        groupAdapter = new PhoneAdapter(getActivity(), this, groupRecycler, R.menu.menu_row, true, 2131493012, items, 0);
        groupRecycler.setAdapter(groupAdapter);

        runAsync(items, groupAdapter);
    }


}
