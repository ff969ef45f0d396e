package app.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.activity.DeferredAction;
import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BarChartActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.StatisticActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import app.ui.adapters.PhoneAdapter;
import app.backup.DispatchCallback;
import editor.dialogs.ActionDialogFragment;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntitySummaryFragment;
import app.parser.actions.MenuItemClickHandler;
import recycler.BaseEntityAdapter;
import app.widget.TaggedHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists statistics, entity type 9. Its navigator's activity is cast to MainActivity throughout, so
 * any other host activity fails these casts.
 */
public class StatisticListFragment extends EntityListFragment {
        // Navigation callbacks for the statistic pages
    public TaggedHolder statisticNavigator;

/* LIFE-CYCLE --------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Called first during life-cycle
    //
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

            //
        entityType = 9;
    }

    //
    // Called on the creation of the view
    //
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, 2131492943, null, 2131623944, 4);

            //
        recyclerView = findRecyclerView(view, 2131886371);
        recyclerView.setOnRefresh(new DeferredAction(20, this));

            //
        return view;
    }

    @Override
    public final void onDetach() {
        // The base clears its navigator first, then the statistic navigator is cleared, so later
        // clicks open nothing.
        super.onDetach();

        // The reference to the activity
        statisticNavigator = null;
    }

/* DATA --------------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Function called when a new option menu item was selected
    //
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
            //
        if(item.getItemId() == R.id.action_add) {
                // Show a popup anchored at the add action that decides how the new statistic is created
            if(statisticNavigator != null) {
                // Nothing is opened directly here. The editor intent is handed to the popup's item
                // handler together with the navigator.
                Intent intent = new Intent((MainActivity) statisticNavigator.target, StatisticActivity.class);
                MainActivity activity = (MainActivity) statisticNavigator.target;
                // The popup is anchored to the view of the add action inside the activity.
                PopupMenu menu = new PopupMenu(activity, activity.findViewById(R.id.action_add));
                menu.inflate(2131623952);
                menu.setOnMenuItemClickListener(new MenuItemClickHandler(statisticNavigator, 1, intent));
                menu.show();
            }

                //
            return true;
        }

            // The menu item is not relevant
        return super.onOptionsItemSelected(item);
    }

    //
    // The function is called, when the user selected some item of the context menu of a statistic.
    //
    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int itemPosition, MenuItem item, BaseEntity entity, View itemView) {
            // Make a cast
        Statistic statistic = (Statistic)entity;

            //
        final int idMenuItem = item.getItemId();

            //
        if(idMenuItem == R.id.action_create_chart) {
                // Always check if the activity still exists while processing any click
            if(statisticNavigator != null) {
                // Opening the chart or the editor changes no stored data, so no reload follows.
                Intent intent = new Intent((MainActivity) statisticNavigator.target, BarChartActivity.class);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", statistic);
                ((MainActivity) statisticNavigator.target).openActivity(intent);
            }
        } else if(idMenuItem == R.id.action_menu_edit) {
                // Always check if the activity still exists while processing any click
            if(statisticNavigator != null) {
                Intent intent = new Intent((MainActivity) statisticNavigator.target, StatisticActivity.class);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", statistic);
                ((MainActivity) statisticNavigator.target).openActivity(intent);
            }
        } else if(idMenuItem == R.id.action_menu_delete) {
            // There is no shared reload after the branches as in the other lists, so delete
            // reloads inside its own branch.
            showProgress();

                // Load the target entity
            Statistic targetEntity = (Statistic)viewModel.getEntity(statistic);

                // Append the suffix to the caption and save the statistic
            targetEntity.setCaption(targetEntity.getCaption() + getActivity().getResources().getText(2131886201));

            viewModel.saveEntity(targetEntity);

                // Reload the list after the change
            hideProgress();
            requestEntities();
        } else if(idMenuItem == R.id.action_menu_remove) {
            showProgress();

                // If the selected entity item has any child items, they are listed in the dialog instead of a plain confirmation
            ArrayList children = viewModel.getChildren(statistic);

            // Progress is hidden before the dialog appears, since the dialog's outcome is not
            // awaited here.
            hideProgress();

                // Inflate the confirmation dialog
            ActionDialogFragment dialogFragment;
            // Without children, a plain confirmation is shown with a callback for this statistic.
            // With children, the summary dialog lists them instead.
            if(children.size() == 0) {
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null);
                dialogFragment = confirmDialog;

                    // Add a function to be called, after the dialog is dismissed
                confirmDialog.callback = new DispatchCallback(this, statistic, 4);
            } else {
                dialogFragment = EntitySummaryFragment.newInstance(statistic, children);
            }
            dialogFragment.show(getActivity());
        }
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
        return getActivity().getResources().getString(2131886813);
    }

    //
    // Close the activity when home is selected
    //
    @Override
    public final void onNavigateBack() {
            //
        if(statisticNavigator != null) {
            // Closing goes through the holder instead of calling finish on the activity.
            statisticNavigator.finishActivity();
        }
    }

/* EVENTS ------------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Bind a new adapter with the loaded statistics to the list
    //
    @Override
    public final void onEntitiesLoaded(Loader loader, List newEntities) {
        super.onEntitiesLoaded(loader, newEntities);

        // A new adapter is made for every load instead of the old one being updated.
        adapter = new PhoneAdapter(getActivity(), this, recyclerView, 2131623953, false, 2131493026, entities, 5);
        recyclerView.setAdapter(adapter);
    }
}
