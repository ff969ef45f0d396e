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
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ProfileActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Profile;

import app.ui.adapters.PhoneAdapter;
import app.backup.DispatchCallback;
import editor.dialogs.ActionDialogFragment;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntitySummaryFragment;
import app.parser.actions.BaseActivity;
import app.parser.actions.MenuTarget;
import recycler.BaseEntityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists profiles, entity type 5. Profiles also carry an active flag that can be switched from the
 * item menu.
 */
public class ProfileListFragment extends EntityListFragment {
        // Navigation callbacks for the profile pages
    public MenuTarget profileNavigator;

/* LIFE-CYCLE --------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Called first during life-cycle
    //
    @Override
    public final void onCreate(Bundle savedState) {
        // super.D runs first. The type set after it is what requestEntities loads.
        super.onCreate(savedState);

            //
        entityType = 5;
    }

    //
    // Called on the creation of the view
    //
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, 2131492943, null, 2131623944, 3);

            //
        recyclerView = findRecyclerView(view, 2131886370);
        recyclerView.setOnRefresh(new DeferredAction(19, this));

            //
        return view;
    }

    @Override
    public final void onDetach() {
        // The base clears its navigator first, then the profile navigator is cleared, so later
        // clicks open nothing.
        super.onDetach();

        // The reference to the activity
        profileNavigator = null;
    }

/* DATA --------------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Function called when a new option menu item was selected
    //
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
            //
        if(item.getItemId() == R.id.action_add) {
                // Open the editor with a new profile
            if(profileNavigator != null) {
                BaseActivity activity = profileNavigator.activity;
                Intent intent = new Intent(activity, ProfileActivity.class);
                // A new profile starts from a default instance. Unlike a new parser, it gets no
                // order number here.
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", new Profile());
                activity.openActivity(intent);
            }

                //
            return true;
        }

            // The menu item is not relevant
        return super.onOptionsItemSelected(item);
    }

    //
    // The function is called, when the user selected some item of the context menu of a profile.
    //
    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int itemPosition, MenuItem item, BaseEntity entity, View itemView) {
            // Make a cast
        Profile profile = (Profile)entity;

            //
        final int idMenuItem = item.getItemId();

            //
        if(idMenuItem == R.id.action_menu_edit) {
                // Always check if the activity still exists while processing any click
            if(profileNavigator != null) {
                BaseActivity activity = profileNavigator.activity;
                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", profile);
                activity.openActivity(intent);
            }
            return;
        } else if(idMenuItem == R.id.action_menu_delete) {
            showProgress();

                // Load the target entity
            Profile targetEntity = (Profile)viewModel.getEntity(profile);

                // Append the suffix to the caption, deactivate the profile and save it
            targetEntity.setCaption(targetEntity.getCaption() + getActivity().getResources().getText(2131886201));
            // Besides the caption suffix, the profile is made inactive before it is saved.
            targetEntity.setActive(false);
            viewModel.saveEntity(targetEntity);
        } else if(idMenuItem == R.id.action_menu_remove) {
            showProgress();

                // If the selected entity item has any child items, they are listed in the dialog instead of a plain confirmation
            ArrayList children = viewModel.getChildren(profile);

            // Progress is hidden before the dialog appears, since the dialog's outcome is not
            // awaited here.
            hideProgress();

                // Inflate the confirmation dialog
            ActionDialogFragment dialogFragment;
            // Without children, a plain confirmation is shown with a callback for this profile.
            // With children, the summary dialog lists them instead.
            if(children.size() == 0) {
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null);
                dialogFragment = confirmDialog;

                    // Set the callback
                confirmDialog.callback = new DispatchCallback(this, profile, 3);
            } else {
                dialogFragment = EntitySummaryFragment.newInstance(profile, children);
            }

                // Display the dialog
            dialogFragment.show(getActivity());
            return;
        } else if(idMenuItem == R.id.action_menu_active) {
            showProgress();

                // Switch the status of the profile
            profile.setActive(!profile.isActive());

            // The flag is flipped on the clicked instance itself, while delete works on the entity
            // from viewModel.getEntity. The instance is then saved.
            viewModel.saveEntity(profile);
        } else {
            return;
        }

            // Reload the list after the change
        hideProgress();
        // Only delete and the active switch reach this reload; the other branches return above.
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
        return getActivity().getResources().getString(2131886799);
    }

    //
    // Close the activity when home is selected
    //
    @Override
    public final void onNavigateBack() {
        if(profileNavigator != null) {
            final int caller = MainActivity.DEFAULT_POSITION;
            profileNavigator.activity.finish();
        }
    }

/* EVENTS ------------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Bind a new adapter with the loaded profiles to the list
    //
    @Override
    public final void onEntitiesLoaded(Loader loader, List newEntities) {
        super.onEntitiesLoaded(loader, newEntities);

        // A new adapter is made for every load instead of the old one being updated.
        adapter = new PhoneAdapter(getActivity(), this, recyclerView, 2131623950, false, 2131493022, entities, 2);
        recyclerView.setAdapter(adapter);
    }
}
