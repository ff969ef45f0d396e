package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import com.eldebex.smsparser.parser.view.RequiredEditTextView;
import com.google.android.material.navigation.NavigationView;

import app.parser.actions.BaseActivity;
import app.parser.ui3.MenuActionClickListener;
import app.parser.ui3.MenuView;
import app.ui.adapters.EntityAdapterListener;
import layout.InflateOptions;

import java.util.ArrayList;

/**
 * Base of the app's screens, shown by BaseActivity.showFragment. inflateContent builds the view:
 * the screen's layout and, with InflateOptions, the MenuView bar below it, whose buttons and items
 * arrive in onResult. When the view is created, the activity takes the screen's title, and the
 * host's drawer shows the screen's navigation menu or is locked closed.
 */
public abstract class ContentFragment extends Fragment implements EntityAdapterListener {
    /**
     * The bar below the content. Null when the screen was inflated without InflateOptions.
     */
    public MenuView menuView;
    /**
     * The host activity's drawer, set when the view is created.
     */
    public DrawerLayout drawer;
    /**
     * The menu shown in the drawer (0 for none) and the index of the item checked in it.
     */
    public int navigationMenu;
    public int navigationItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens add their options menus in onCreateOptionsMenu, and the home button is handled
        // in onOptionsItemSelected below.
        setHasOptionsMenu(true);
    }

    public abstract String getTitle();

    /**
     * Called with the action of a MenuView button (21 centre, 22 right, 23 left) or item, and the
     * item's data (null for the buttons).
     */
    public void onResult(int action, String data) {
    }

    /**
     * Called for back and for the home button on screens without a drawer menu: editors ask before
     * dropping their input, lists close their activity.
     */
    public abstract void onNavigateBack();

    /**
     * Hands the screen's edits to the host; called whenever the screen is paused.
     */
    public void saveChanges() {
    }

    /**
     * Adds entries to the drawer menu once it is inflated.
     */
    public void populatePluginMenu(NavigationView navigationView) {
    }

    /**
     * A drawer item was chosen; screens with a drawer menu handle its items here.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Inflates layoutId as the screen's content. With options, the content gets a MenuView bar
     * below it that shows the chosen buttons and the item pages of options.sections. The drawer
     * menu and its checked item are applied in onViewCreated.
     */
    public final View inflateContent(LayoutInflater inflater, ViewGroup container, int layoutId, InflateOptions options, int navigationMenu, int navigationItem) {
        this.navigationMenu = navigationMenu;
        this.navigationItem = navigationItem;
        View content = inflater.inflate(layoutId, container, false);
        if (options == null) {
            this.menuView = null;
            return content;
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        MenuView menuView = new MenuView(requireContext());
        // Indices 0, 1 and 2 of MenuActionClickListener send actions 23, 22 and 21.
        menuView.leftButton.setVisibility(options.previousButton ? View.VISIBLE : View.GONE);
        menuView.leftButton.setOnClickListener(new MenuActionClickListener(menuView, 0));
        menuView.rightButton.setVisibility(options.nextButton ? View.VISIBLE : View.GONE);
        menuView.rightButton.setOnClickListener(new MenuActionClickListener(menuView, 1));
        menuView.centerButton.setVisibility(options.doneButton ? View.VISIBLE : View.GONE);
        menuView.centerButton.setOnClickListener(new MenuActionClickListener(menuView, 2));
        menuView.listener = this::onResult;
        menuView.setMenuItems(options.sections);
        root.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.menuView = menuView;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        activity.setTitle(getTitle());
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        // The previous screen's entries go, so only this screen's menu is listed.
        navigationView.getMenu().clear();
        if (this.navigationMenu == 0) {
            ((AppCompatActivity) activity).getSupportActionBar().setHomeAsUpIndicator(null);
            this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        }
        // Home opens the drawer on screens that have one, so it shows the drawer icon.
        ((AppCompatActivity) activity).getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(activity));
        navigationView.inflateMenu(this.navigationMenu);
        navigationView.setCheckedItem(navigationView.getMenu().getItem(this.navigationItem));
        navigationView.setNavigationItemSelectedListener(item -> {
            // The drawer closes first, whether or not the screen handles the item.
            this.drawer.closeDrawer(GravityCompat.START);
            return onNavigationItemSelected(item);
        });
        populatePluginMenu(navigationView);
        this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (this.navigationMenu != 0) {
                this.drawer.openDrawer(GravityCompat.START);
            } else {
                onNavigateBack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        saveChanges();
    }

    /**
     * Called by BaseActivity for back when no menu of this screen is open. An open drawer is
     * closed first.
     */
    public final void handleBackPressed() {
        if (this.drawer != null && this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
            return;
        }
        onNavigateBack();
    }

    /**
     * Checks every visible required field of the screen. There is no early exit, so each empty
     * field shows its error at once. Screens add their own checks after this one.
     */
    public boolean validate() {
        boolean valid = true;
        ArrayList<RequiredEditTextView> fields = collectRequiredFields((ViewGroup) requireView());
        for (int i = 0; i < fields.size(); i++) {
            if (!fields.get(i).validate()) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Searches depth first, in child order. Only each field's own visibility counts.
     */
    public final ArrayList<RequiredEditTextView> collectRequiredFields(ViewGroup root) {
        ArrayList<RequiredEditTextView> fields = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof RequiredEditTextView) {
                if (child.getVisibility() == View.VISIBLE) {
                    fields.add((RequiredEditTextView) child);
                }
            } else if (child instanceof ViewGroup) {
                fields.addAll(collectRequiredFields((ViewGroup) child));
            }
        }
        return fields;
    }

    /**
     * Shows the host's progress overlay, which also blocks touches. Skipped once the screen is
     * detached, since results can arrive after that.
     */
    public final void showProgress() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showRetry();
        }
    }

    public final void hideProgress() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideRetry();
        }
    }

    /**
     * Finds the list of a page (id 2131297048) and gives it a vertical layout. An emptyText of 0
     * keeps the empty text of the layout.
     */
    public final EmptyRecyclerView findRecyclerView(View view, int emptyText) {
        EmptyRecyclerView recyclerView = (EmptyRecyclerView) view.findViewById(2131297048);
        recyclerView.getRecyclreView().setLayoutManager(new LinearLayoutManager(getActivity()));
        if (emptyText != 0) {
            recyclerView.setEmptyText(emptyText);
        }
        return recyclerView;
    }
}
