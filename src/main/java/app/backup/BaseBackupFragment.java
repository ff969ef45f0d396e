/*
 * Backup screens extend this class. onCreate gets the ListViewModelBase from the host activity's
 * ViewModelProvider, so every fragment under that activity shares one model instance. Subclasses
 * call setupRecyclerView while building their view, and call the notify methods to hide or show
 * the host activity's retry indicator.
 */
package app.backup;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.charts.ListViewModelBase;
import androidx.lifecycle.ViewModelProvider;

import app.parser.actions.BaseActivity;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

/**
 * Shared base for the backup screens: one ListViewModelBase per ViewModelProvider(requireActivity()) and a common
 * recycler setup.
 */
public abstract class BaseBackupFragment extends Fragment {
    public ListViewModelBase viewModel;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = (ListViewModelBase) new ViewModelProvider(requireActivity()).get(ListViewModelBase.class);
    }

    /**
     * Looks up R.id.recyclerView under rootView and configures its inner RecyclerView with a
     * vertical LinearLayoutManager. It returns null, unconfigured, when the layout has no view
     * with that id.
     */
    public final EmptyRecyclerView setupRecyclerView(View rootView, int layoutManager) {
        EmptyRecyclerView emptyRecyclerView = rootView.findViewById(R.id.recyclerView);
        if (emptyRecyclerView != null) {
            emptyRecyclerView.getRecyclreView().setHasFixedSize(true);
            emptyRecyclerView.getRecyclreView().setLayoutManager(new LinearLayoutManager(getActivity()));
            // A null item animator turns off the default add, remove and change animations when
            // the list reloads.
            emptyRecyclerView.getRecyclreView().setItemAnimator(null);
        }
        return emptyRecyclerView;
    }

    public final void notifyHostBack() {
        // Skipped when getActivity() is null. Otherwise getActivity() must be a BaseActivity or the cast throws.
        if (getActivity() != null) ((BaseActivity) getActivity()).hideRetry();
    }

    /**
     * The host has the same BaseActivity requirement as notifyHostBack, and nothing happens while
     * the fragment is detached.
     */
    public final void notifyHostRefresh() {
        if (getActivity() != null) ((BaseActivity) getActivity()).showRetry();
    }
}
