/*
 * Lists tasks and reacts to toolbar and row-menu commands. A load ends in onLoadFinished, which
 * passes the list to onEntitiesLoaded, and that method builds a fresh PhoneAdapter over the loaded
 * entities. Row-menu actions do one of three things: open TaskActivity through the host, show a
 * dialog whose callback does the work later, or save through the view model and call
 * requestEntities so the list reloads. The host field is cleared in onDestroyView, and each use of
 * it is guarded by a null check, so late menu clicks do nothing.
 */
package app.list;

import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntitySummaryFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.activity.DeferredAction;
import androidx.loader.content.Loader;

import app.backup.DispatchCallback;
import androidx.appcompat.app.AppCompatActivity;
import app.parser.actions.BaseActivity;
import app.parser.actions.MenuItemClickHandler;
import app.parser.actions.MenuTarget;
import app.ui.adapters.PhoneAdapter;
import recycler.BaseEntityAdapter;
import app.widget.ExtensionAdapter;
import app.widget.ViewHolderController;

import com.eldebex.smsparser.parser.activity.TaskActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment extends EntityListFragment
{
    /**
     * Never assigned here except when it is cleared; it supplies the activity used to start
     * TaskActivity and to finish on back navigation.
     */
    public MenuTarget host;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.entityType = 4;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = this.inflateContent(
                inflater,
                container,
                2131492943,
                null,
                2131623944,
                2);
        this.recyclerView = this.findRecyclerView(rootView, 2131886372);
        // The refresh action is bound to this fragment; onEntitiesLoaded later installs the
        // adapter on this same view.
        this.recyclerView.setOnRefresh(new DeferredAction(21, this));
        return rootView;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        this.host = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Any other id falls through to the base handling.
        if (item.getItemId() == 2131296667)
        {
            MenuTarget host = this.host;
            if (host != null)
            {
                // Popup anchored to the toolbar item, offering the kinds of task to create
                AppCompatActivity activity = host.activity;
                Intent intent = new Intent(activity, TaskActivity.class);
                PopupMenu menu = new PopupMenu(activity, activity.findViewById(2131296667));
                menu.inflate(2131623954);
                menu.setOnMenuItemClickListener(new MenuItemClickHandler(host, 0, intent));
                menu.show();
            }

            // The click counts as handled even when there is no host and no popup appears.
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onItemClick(
            BaseEntityAdapter adapter,
            int position,
            MenuItem item,
            BaseEntity entity,
            View view)
    {
        // The cast relies on the adapter holding tasks, since onEntitiesLoaded builds it over this
        // fragment's entities.
        Task task = (Task)entity;
        int itemId = item.getItemId();
        // The nested checks pick one of four actions by item id; an id that matches none of them
        // leaves the method with no effect.
        if (itemId != 2131296677)
        {
            if (itemId != 2131296675)
            {
                if (itemId != 2131296680)
                {
                    if (itemId == 2131296699)
                    {
                        // A task of any type except 3 is run at once by id; type 3 also needs
                        // ViewHolderController's availability check to pass.
                        if (task.getType() != 3)
                        {
                            App.services.getLauncher().runTask(task.getId());
                            return;
                        }

                        if (ViewHolderController.getInstance().isUssdAvailable())
                        {
                            App.services.getLauncher().runTask(task.getId());
                            return;
                        }

                        // When that check fails, the task is not run here; a confirm dialog with a
                        // string-resource message is shown, and its callback handles what follows.
                        ConfirmDialog dialog = ConfirmDialog.newInstance(
                                this.requireContext().getString(2131886558));
                        dialog.callback = new ExtensionAdapter(28, this);
                        dialog.show(this.getActivity());
                        return;
                    }
                }
                else
                {
                    MenuTarget host = this.host;
                    if (host != null)
                    {
                        // The task object goes into the intent extra, so TaskActivity opens with
                        // it.
                        BaseActivity activity = host.activity;
                        Intent intent = new Intent(activity, TaskActivity.class);
                        intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", task);
                        activity.openActivity(intent);
                    }

                    return;
                }
            }
            else
            {
                // Duplicate the task with a suffix appended to its caption
                this.showProgress();
                // The entity is read again through the view model, and the caption is changed on
                // the object it returns.
                task = (Task)this.viewModel.getEntity(task);
                // The suffix is appended to the current caption, so using this on an already
                // suffixed task appends the suffix a second time.
                task.setCaption(
                        task.getCaption() + this.getContext().getResources()
                                .getText(2131886201));
                this.viewModel.saveEntity(task);
                this.hideProgress();
                // Reloading after hideProgress makes the saved task show up in the list.
                this.requestEntities();
                return;
            }
        }
        else
        {
            // Children are read inside a showProgress/hideProgress pair. When any exist, a summary is shown
            // in place of deletion, so a task with children never reaches the confirm dialog from
            // here.
            this.showProgress();
            ArrayList children = this.viewModel.getChildren(task);
            this.hideProgress();
            if (children.size() != 0)
            {
                EntitySummaryFragment summary = EntitySummaryFragment.newInstance(task, children);
                summary.show(this.getActivity());
                return;
            }

            ConfirmDialog dialog = ConfirmDialog.newInstance((String)null);
            // The dialog gets a null message; DispatchCallback holds the task and the code 5 and
            // receives the user's choice.
            dialog.callback = new DispatchCallback(this, task, 5);
            dialog.show(this.getActivity());
        }

    }

    @Override
    public final void onLoadFinished(
            Loader loader,
            Object data)
    {
        // Casts the loader result to List; a result that is not a List would throw
        // ClassCastException here.
        this.onEntitiesLoaded(loader, (List)data);
    }

    @Override
    public final String getTitle()
    {
        return this.getContext().getResources().getString(2131886825);
    }

    @Override
    public final void onNavigateBack()
    {
        MenuTarget host = this.host;
        if (host != null)
        {
            Activity activity = host.activity;
            // Both branches finish the activity, so the host position does not change the outcome;
            // without a host, nothing happens.
            switch (host.position)
            {
                case 1:
                    activity.finish();
                    break;
                default:
                    activity.finish();
                    break;
            }
        }

    }

    @Override
    public final void onEntitiesLoaded(
            Loader loader,
            List data)
    {
        // The base handling runs first, then a new PhoneAdapter over this.entities replaces any
        // adapter left from an earlier load.
        super.onEntitiesLoaded(loader, data);
        PhoneAdapter adapter = new PhoneAdapter(
                this.getContext(),
                this,
                this.recyclerView,
                2131623955,
                false,
                2131493027,
                this.entities,
                6);
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
    }
}
