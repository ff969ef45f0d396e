/*
 * Fragment showing one parser in a two-tab ViewPager: a recycler list built from the view model's
 * history entities and an expandable list of variable groups. onCreate reads the parser argument
 * and the activity-scoped EntityViewModel. onCreateView then builds the pages and either fills
 * them at once or shows progress and waits. loadAdapters fills both lists from copies of the view
 * model's lists, and onEntityAction updates one variable synchronously before asking the view
 * model to reload.
 */
package app.parser.fragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import fragments.ContentFragment;

import app.charts.EntityViewModel;
import app.charts.VariableUpdateJob;
import app.parser.ui.CallbackAdapter;
import app.ui.adapters.MainListAdapter;
import app.ui.adapters.TabPagerAdapter;
import app.ui.adapters.VariableGroupsAdapter;
import app.widget.ExtensionAdapter;
import app.widget.TaggedHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager.widget.ViewPager;

import androidx.activity.result.contract.ActivityResultContracts;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.EmptyExpandableListView;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import lists.GroupListAdapter;

import androidx.lifecycle.ViewModelProvider;


import popup.PopupItemListener;

import java.util.ArrayList;

public class ParserPagerFragment extends ContentFragment {
    public static final int DEFAULT_MODE;
    public TaggedHolder adapter;
    /**
     * Both launchers are registered as field initializers, so registration happens during
     * construction, before the fragment is created, as AndroidX requires.
     */
    public final ActivityResultLauncher variableLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ExtensionAdapter(27, this));
    public final ActivityResultLauncher groupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(1, this));
    public EmptyExpandableListView groupsList;
    /**
     * Set from the arguments in onCreate; null until then.
     */
    public Parser parser;
    public EmptyRecyclerView variablesList;
    /**
     * Obtained through the activity's ViewModelProvider, so it is shared with other fragments of
     * the same activity and outlives this fragment's view.
     */
    public EntityViewModel viewModel;
    public ViewPager viewPager;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After adapter is cleared, onNavigateBack does nothing.
        this.adapter = null;
    }

    @Override
    public final void onEntityAction(MenuItem menuItem, BaseEntity baseEntity) {
        if (menuItem.getItemId() == 2131296671) {
            Variable variable = (Variable) baseEntity;
            showProgress();
            this.viewModel.listener = new DialogCallback(this, 1);
            EntityViewModel entityViewModel = this.viewModel;
            try {
                // runBlocking holds the calling thread until VariableUpdateJob finishes, so
                // loadEntities below starts only after the update; an interruption is rethrown
                // unchecked as IllegalStateException.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new VariableUpdateJob(entityViewModel, variable));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            this.viewModel.loadEntities();
        }
    }

    @Override
    public final String getTitle() {
        // Needs an attached activity, as getActivity() is null otherwise.
        return getActivity().getResources().getString(2131886783);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131623942, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 2131296688) {
            // The popup is anchored to the view of the same item id. The super call still runs for every
            // item.
            PopupMenu popupMenu = new PopupMenu(getActivity(), requireActivity().findViewById(2131296688));
            popupMenu.inflate(2131623943);
            popupMenu.setOnMenuItemClickListener(new PopupItemListener(this, 1));
            popupMenu.show();
        }
        // Returns the superclass's answer rather than true, even after showing the popup.
        return super.onOptionsItemSelected(menuItem);
    }

    public final void loadAdapters() {
        // Both adapters get copies, so later changes to the view model's lists do not reach them
        // until this runs again. Needs variablesList and groupsList from onCreateView, or a
        // NullPointerException is thrown.
        ArrayList historyList = new ArrayList(this.viewModel.historyEntities);
        ArrayList parsers = new ArrayList();
        // The list adapter gets a one-element list holding only this fragment's parser.
        parsers.add(this.parser);
        this.variablesList.setAdapter(new MainListAdapter(getActivity(), this, this.variablesList, historyList, parsers));
        GroupListAdapter groupAdapter = new VariableGroupsAdapter();
        groupAdapter.context = getActivity();
        groupAdapter.owner = this;
        groupAdapter.groupLayout = 2131493030;
        groupAdapter.childLayout = 2131493019;
        groupAdapter.menuRes = 2131623956;
        groupAdapter.flags = 0;
        groupAdapter.items = new ArrayList(this.viewModel.variableEntities);
        this.groupsList.setAdapter(groupAdapter);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflateContent(layoutInflater, viewGroup, 2131492955, null, 0, 0);
        this.viewPager = (ViewPager) view.findViewById(2131297066);
        ArrayList titles = new ArrayList();
        titles.add(this.getResources().getString(2131886784));
        titles.add(this.getResources().getString(2131886785));
        ArrayList pages = new ArrayList();
        View variablesPage = layoutInflater.inflate(2131492943, this.viewPager, false);
        this.variablesList = findRecyclerView(variablesPage, 0);
        pages.add(variablesPage);
        View groupsPage = layoutInflater.inflate(2131493117, this.viewPager, false);
        this.groupsList = (EmptyExpandableListView) groupsPage.findViewById(2131296540);
        pages.add(groupsPage);
        this.viewPager.setAdapter(new TabPagerAdapter(pages, titles));
        this.viewPager.setCurrentItem(0);
        // If the view model has already finished loading, the lists are filled now; otherwise
        // progress shows and a kind 0 callback is left on the view model.
        if (this.viewModel.loaded) {
            loadAdapters();
        } else {
            showProgress();
            this.viewModel.listener = new DialogCallback(this, 0);
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // viewModel must be set here, before onCreateView reads its loaded flag.
        super.onCreate(bundle);
        // The parcelable under the ENTITY key must be a Parser, or the cast throws.
        this.parser = (Parser) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        this.viewModel = (EntityViewModel) new ViewModelProvider(this.requireActivity()).get(EntityViewModel.class);
    }

    @Override
    public final void onNavigateBack() {
        if (this.adapter != null) {
            this.adapter.finishActivity();
        }
    }
}
