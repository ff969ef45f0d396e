package app.list;

import androidx.loader.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.DeferredAction;
import androidx.loader.content.Loader;

import com.google.android.material.navigation.NavigationView;
import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.AboutActivity;
import com.eldebex.smsparser.parser.activity.BackupActivity;
import com.eldebex.smsparser.parser.activity.HelpActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.SettingsActivity;
import com.eldebex.smsparser.parser.entities.Plugin;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import app.parser.loader.ParserEntityLoader;
import fragments.ContentFragment;
import androidx.lifecycle.ViewModelProvider;
import loading.ParserLoaderCallbacks;
import app.parser.actions.BaseActivity;
import app.parser.actions.MenuTarget;
import recycler.BaseEntityAdapter;
import app.widget.ExtensionAdapter;
import app.widget.ViewHolderController;
import app.charts.EntityViewModel2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for the list pages. It loads entities of entityType through a loader and keeps them in
 * entities. It also routes drawer items and plugin entries. Subclasses set entityType in D and
 * build their adapter in onEntitiesLoaded.
 */
public abstract class EntityListFragment extends ContentFragment implements ParserLoaderCallbacks {
        // Navigation callbacks into the main activity
    public MenuTarget navigator;
        // The view model holding the entities
    public EntityViewModel2 viewModel;
        // The entities delivered by the last load
    public ArrayList entities;
        // The main listing
    public EmptyRecyclerView recyclerView;
        // The adapter bound to the listing
    public BaseEntityAdapter adapter;
        // The type of entities to be loaded
    public int entityType = 0;
        // The plugins found by the extension query
    public ArrayList<Plugin> plugins;

/* LIFE-CYCLE --------------------------------------------------------------------------------------------------------------------------------------------- */

    /**
     * Initialize the basic components of the fragment.
     *
     * @param savedState Saved state of the fragment
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Obtain the view model shared with the activity
        viewModel = (EntityViewModel2) new ViewModelProvider(requireActivity()).get(EntityViewModel2.class);
    }

    /**
     * Inflate the options menu.
     *
     * @param menu The menu to be filled
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(2131623937, menu);
    }

    /**
     * The shared menu 2131623937 also holds the widget editor's "next" item, which this screen
     * does not handle.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.save_expession).setVisible(false);
    }

    /**
     * Release the reference to the navigation callbacks.
     */
    @Override
    public void onDetach() {
        // This only clears the activity link held here. Each subclass clears its own navigator
        // field the same way after calling this.
        super.onDetach();

        // The reference to the activity
        navigator = null;
    }

    /**
     * Hand the refresh action to the listing when the fragment is resumed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The listing exists only once the view has been created, so a resume before that skips
        // handing over the refresh action.
        if(recyclerView != null) {
            recyclerView.showLoading(new DeferredAction(17, this));
        }
    }

/* INTERFACE ---------------------------------------------------------------------------------------------------------------------------------------------- */

    //
    // Function called when the loader is reset
    //
    @Override public final void onLoaderReset(Loader loader) {
        // The call goes to the loader itself, and no state here is cleared. entities keeps the
        // last delivered list.
        loader.reset();
    }

    //
    // Function called when the loader delivered its data
    //
    @Override public void onLoadFinished(Loader loader, Object data) {
        // The delivered data is taken to be a List of entities; any other type fails this cast.
        onEntitiesLoaded(loader, (List)data);
    }

    //
    // Function called when a navigation item was selected
    //
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
            // Get the selected item ID
        final int idItem = item.getItemId();

            // Handle navigation view item clicks here.
        if(idItem == R.id.nav_back) {
            // Going back ends the hosting activity instead of swapping fragments.
            navigator.activity.finish();
            return true;
        } else if(idItem == R.id.nav_list_parsers) {
            final int position = MainActivity.DEFAULT_POSITION;
            MainActivity activity = navigator.activity;
            // Each list branch builds a fresh fragment and sets both of its navigator fields
            // before showing it. The fragment's handlers check their own navigator for null and do
            // nothing without it.
            ParserListFragment fragment = new ParserListFragment();
            fragment.navigator = activity.mainNavigator;
            fragment.parserNavigator = activity.parserNavigator;
            activity.showFragment(fragment);
            return true;
        } else if(idItem == R.id.nav_list_tasks) {
            MainActivity activity = navigator.activity;
            TaskListFragment fragment = new TaskListFragment();
            fragment.navigator = activity.mainNavigator;
            fragment.host = activity.taskNavigator;
            activity.showFragment(fragment);
            return true;
        } else if(idItem == R.id.nav_list_profiles) {
            MainActivity activity = navigator.activity;
            ProfileListFragment fragment = new ProfileListFragment();
            fragment.navigator = activity.mainNavigator;
            fragment.profileNavigator = activity.profileNavigator;
            activity.showFragment(fragment);
            return true;
        } else if(idItem == R.id.nav_list_statistics) {
            MainActivity activity = navigator.activity;
            StatisticListFragment fragment = new StatisticListFragment();
            fragment.navigator = activity.mainNavigator;
            fragment.statisticNavigator = activity.statisticNavigator;
            activity.showFragment(fragment);
            return true;
        } else if(idItem == R.id.nav_list_widgets) {
            MainActivity activity = navigator.activity;
            WidgetListFragment fragment = new WidgetListFragment();
            fragment.navigator = activity.mainNavigator;
            fragment.host = activity.widgetNavigator;
            activity.showFragment(fragment);
            return true;
        }  else if(idItem == R.id.nav_settings) {
            BaseActivity activity = navigator.activity;
            // Settings opens in its own activity and returns false, while the list pages return
            // true.
            activity.openActivity(new Intent(activity, SettingsActivity.class));
            return false;
        }  else if(idItem == R.id.nav_backup) {
            BaseActivity activity = navigator.activity;
            // Backup, about and help do not return here. They continue into the plugin scan below
            // and end with false.
            activity.openActivity(new Intent(activity, BackupActivity.class));
        }  else if(idItem == R.id.nav_about) {
            BaseActivity activity = navigator.activity;
            activity.openActivity(new Intent(activity, AboutActivity.class));
        }  else if(idItem == R.id.nav_help) {
            BaseActivity activity = navigator.activity;
            activity.openActivity(new Intent(activity, HelpActivity.class));
        }

            // Start the plugin whose menu item was selected
        if(plugins != null) {
            // Plugin items carry the ids given in populatePluginMenu. The first plugin with a
            // matching id is started and the scan stops.
            for(Plugin plugin : plugins) {
                if(item.getItemId() == plugin.getId()) {
                    Intent intent = new Intent();
                    // The explicit target uses the package and activity name recorded from the
                    // resolved activity.
                    intent.setClassName(plugin.getPackageName(), plugin.getActivityName());
                    navigator.activity.openActivity(intent);
                    break;
                }
            }
        }

        // Plugin entries also reach this line, so starting a plugin still reports false.
        return false;
    }

    //
    // Function to populate the main menu by plugins
    //
    @Override
    public final void populatePluginMenu(NavigationView navigationView) {
        ExtensionAdapter extensionAdapter = ExtensionAdapter.getInstance();
        ArrayList<Plugin> list = new ArrayList<>();
        // The package manager comes from the context that the extension adapter holds through a
        // weak reference.
        PackageManager packageManager = ((Context) ((WeakReference) extensionAdapter.delegate).get()).getPackageManager();

            // Collect every activity offering the extension binding together with its title and description
        for(ResolveInfo info : packageManager.queryIntentActivities(new Intent("com.eldebex.smsparser.extension.api.action.BIND_EXTENSION"), 192)) {
            // An activity without metadata, or one whose icon fails to load, throws here. The
            // catch drops only that entry and the scan goes on.
            try {
                ActivityInfo activityInfo = info.activityInfo;
                BaseBundle metaData = activityInfo.metaData;
                String title = metaData.getString("extensionTitle", null);
                String description = metaData.getString("extensionDescription", null);
                Drawable icon = activityInfo.loadIcon(packageManager);
                // Entries that lack either the title or the description are not listed.
                if(title != null && description != null) {
                    list.add(new Plugin(activityInfo.applicationInfo.packageName, activityInfo.name, title, description, icon));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The list is replaced on every call, so navigation selection always matches against the
        // latest scan.
        plugins = list;

            // Add the plugins to the menu
        if(plugins.size() > 0) {
                // Get the menu
            Menu menu = navigationView.getMenu();

            // Plugin items are ordered from 100 upward within the plugin group; for example, three
            // plugins get orders 100, 101 and 102.
            int index = 100;

                // Insert an item into the menu for each plugin
            for(Plugin plugin : plugins) {
                menu.add(R.id.main_menu_plugins, plugin.getId(), index++, plugin.getTitle()).setIcon(plugin.getIcon());
            }
        }
    }

/* LISTENER ----------------------------------------------------------------------------------------------------------------------------------------------- */

    /**
     * Create the loader of the entities.
     *
     * @return Created loader
     */
    @Override
    public final ParserEntityLoader onCreateLoader(Bundle argList) {
        // The bundle built in requestEntities arrives here as argList and is handed to the loader.
        return new ParserEntityLoader(getActivity(), argList);
    }

    /**
     * Restart the loader for the entity type of the list.
     */
    public void requestEntities() {
        // Zero means no subclass has set a type, and then nothing is loaded.
        if(entityType != 0) {
            Bundle bundle = new Bundle();
            // The type goes to the loader as a one-element array, for example {1} on the parser
            // list.
            bundle.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[] {entityType});

            LoaderManager.getInstance(this).restartLoader(0, bundle, this);
        }
    }

    /**
     * Store the loaded entities and hand them to the view model.
     *
     * @param loader The loader that delivered the entities
     * @param newEntities The loaded entities
     */
    public void onEntitiesLoaded(Loader loader, List newEntities) {
        // A new list is made each time, so entities is never the loader's own list. Subclasses
        // build their adapter from this field after calling super.
        entities = new ArrayList();
        entities.addAll(newEntities);

        viewModel.updateFaviconReferences(entities, new ViewHolderController(29, this));
    }

    /**
     * Start of a confirmed removal (DispatchCallback): the host shows its progress overlay.
     */
    public final void parserListBase() {
        showProgress();
    }

    /**
     * End of a confirmed removal: the progress overlay is hidden again.
     */
    public final void getList() {
        hideProgress();
    }

    /**
     * Reloads the list after a removal.
     */
    public final void refresh() {
        requestEntities();
    }
}
