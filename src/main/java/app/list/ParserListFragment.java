package app.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.DeferredAction;
import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.HistoryActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.ui.adapters.MainListAdapter;
import app.backup.DispatchCallback;
import editor.dialogs.ActionDialogFragment;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntitySummaryFragment;
import app.parser.actions.BaseActivity;
import app.parser.actions.MenuTarget;
import recycler.BaseEntityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists parsers, entity type 1. It keeps them in load order in parsers and lets a parser move up
 * or down by swapping order numbers with its neighbour.
 */
public class ParserListFragment extends EntityListFragment {
        // Navigation callbacks for the parser pages
    public MenuTarget parserNavigator;
        // The list of all parsers known
    public final ArrayList<Parser> parsers = new ArrayList<>();

/* LIFE-CYCLE --------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Called first during life-cycle
    //
    @Override
    public final void onCreate(Bundle savedState) {
        // super.D runs first so the view model exists. The type set after it is read later by
        // requestEntities.
        super.onCreate(savedState);

            //
        entityType = 1;
    }

    //
    // Called on the creation of the view
    //
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, 2131492943, null, 2131623944, 1);

            //
        recyclerView = findRecyclerView(view, 2131886368);
        recyclerView.setOnRefresh(new DeferredAction(18, this));

            //
        return view;
    }

    @Override
    public final void onDetach() {
        // The base clears its navigator first, then the parser navigator is cleared. The null
        // checks below then skip opening pages.
        super.onDetach();

        // The reference to the activity
        parserNavigator = null;
    }

/* DATA --------------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Function called when a new option menu item was selected
    //
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
            //
        if(item.getItemId() == R.id.action_add) {
                // Open the editor with a new parser placed after the known ones
            if(parserNavigator != null) {
                // A new parser goes after the existing ones; for example, with three parsers
                // loaded it gets order number 4. The item is consumed even when no navigator is
                // set.
                int orderNumber = parsers.size() + 1;
                BaseActivity activity = parserNavigator.activity;
                Intent intent = new Intent(activity, ParserActivity.class);
                Parser newParser = new Parser();
                newParser.setOrderNumber(orderNumber);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", newParser);
                activity.openActivity(intent);
            }

                //
            return true;
        }

            // The menu item is not relevant
        return super.onOptionsItemSelected(item);
    }

    //
    // Function called when an item of the context menu of a parser was selected
    //
    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int itemPosition, MenuItem item, BaseEntity entity, View itemView) {
            // Make a cast
        Parser parser = (Parser)entity;

        // Edit, history and remove return early. Delete, up and down fall through to the reload at
        // the end.
        final int idMenuItem = item.getItemId();

            //
        if(idMenuItem == R.id.action_menu_edit) {
                // Always check if the activity still exists while processing any click
            if(parserNavigator != null) {
                BaseActivity activity = parserNavigator.activity;
                Intent intent = new Intent(activity, ParserActivity.class);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", parser);
                activity.openActivity(intent);
            }
            return;
        } else if(idMenuItem == R.id.action_parser_history) {
                // Always check if the activity still exists while processing any click
            if(parserNavigator != null) {
                BaseActivity activity = parserNavigator.activity;
                Intent intent = new Intent(activity, HistoryActivity.class);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", parser);
                activity.openActivity(intent);
            }
            return;
        } else if(idMenuItem == R.id.action_menu_delete) {
            showProgress();

                // Save the entity from the view model with the suffix appended to its caption
            Parser targetEntity = (Parser)viewModel.getEntity(parser);
            // This works on the entity returned by the view model rather than the clicked item. It
            // saves that entity with the resource text appended to its caption.
            targetEntity.setCaption(targetEntity.getCaption() + getActivity().getResources().getText(2131886201));

            viewModel.saveEntity(targetEntity);
        } else if(idMenuItem == R.id.action_menu_remove) {
            showProgress();

                // If the selected entity item has any child items, they are listed in the dialog instead of a plain confirmation
            ArrayList children = viewModel.getChildren(parser);

                //
            hideProgress();

                // Inflate the confirmation dialog
            ActionDialogFragment dialogFragment;
            // Without children, a plain confirmation is shown with a callback for this parser.
            // With children, the summary dialog lists them and no callback is attached here.
            if(children.size() == 0) {
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null);
                dialogFragment = confirmDialog;
                confirmDialog.callback = new DispatchCallback(this, parser, 2);
            } else {
                dialogFragment = EntitySummaryFragment.newInstance(parser, children);
            }

            dialogFragment.show(getActivity());
            return;
        } else if(idMenuItem == R.id.action_menu_up) {
            // itemPosition indexes parsers, which follows the adapter's order because both are
            // filled from the same load. The first item cannot move up.
            if(parsers.size() > 1 && itemPosition > 0) {
                    // Select the predecessor and the new parser
                Parser predecessor = parsers.get(itemPosition - 1);

                    // Swap the order numbers of both parsers
                HashMap changes = new HashMap<>();
                // For example, a parser with order 3 and a predecessor with order 2 give the
                // changes {parser: 2, predecessor: 3}.
                changes.put(parser.getId(), predecessor.getOrderNumber());
                changes.put(predecessor.getId(), parser.getOrderNumber());

                showProgress();

                    // Store the changed positions
                viewModel.changePositions(changes);
            } else {
                return;
            }
        } else if(idMenuItem == R.id.action_menu_down) {
            // The last item cannot move down.
            if(parsers.size() > 1 && itemPosition < parsers.size() - 1) {
                    // Select the successor and the new parser
                Parser successor = parsers.get(itemPosition + 1);

                    // Swap the order numbers of both parsers
                HashMap changes = new HashMap<>();
                changes.put(parser.getId(), successor.getOrderNumber());
                changes.put(successor.getId(), parser.getOrderNumber());

                    // Store the changed positions
                viewModel.changePositions(changes);
            } else {
                return;
            }
        } else {
            return;
        }

            // Reload the list after the change
        hideProgress();
        // The reload lets parsers and the adapter pick up the new order numbers. Until then,
        // positions still refer to the old order.
        requestEntities();
    }

    //
    // Function called when the loader delivered its data
    //
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        onEntitiesLoaded(loader, (List)data);
    }

    //
    // Override function to return the page title
    //
    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(2131886793);
    }

    //
    // Close the activity when home is selected
    //
    @Override
    public final void onNavigateBack() {
        if(parserNavigator != null) {
            final int caller = MainActivity.DEFAULT_POSITION;
            parserNavigator.activity.finish();
        }
    }

/* EVENTS ------------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Store the loaded parsers and bind a new adapter to the list
    //
    @Override
    public final void onEntitiesLoaded(Loader loader, List newEntities) {
        // super runs first because the adapter below is built from the entities field it fills.
        super.onEntitiesLoaded(loader, newEntities);

            // Create a fresh list of parsers
        parsers.clear();

        // parsers is rebuilt from the same list, so its indices match the adapter's positions.
        for(Object entity : newEntities) {
            parsers.add((Parser)entity);
        }

        // A new adapter is made for every load instead of the old one being updated.
        adapter = new MainListAdapter(getActivity(), this, recyclerView, 2131623947, 2131493017, entities, 1);
        recyclerView.setAdapter(adapter);
    }
}
