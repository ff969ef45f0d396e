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
 * Shared base for the backup screens: one ListViewModelBase per ViewModelProvider(X()) and a common
 * recycler setup.
 */
public abstract class BaseBackupFragment extends Fragment {
    public ListViewModelBase viewModel;

    @Override
    public final void D(final Bundle savedInstanceState) {
        super.D(savedInstanceState);
        // viewModel stays null until this runs, and subclasses read it when they start loading.
        viewModel = (ListViewModelBase) new ViewModelProvider(X()).get(ListViewModelBase.class);
    }

    public final EmptyRecyclerView setupRecyclerView(View rootView, int layoutManager) {
        EmptyRecyclerView emptyRecyclerView = rootView.findViewById(R.id.recyclerView);
        // Returns null when the layout has no recyclerView, so callers must handle a null list.
        if (emptyRecyclerView != null) {
            emptyRecyclerView.getRecyclreView().setHasFixedSize(true);
            emptyRecyclerView.getRecyclreView().setLayoutManager(new LinearLayoutManager(q()));
            emptyRecyclerView.getRecyclreView().setItemAnimator(null);
        }
        return emptyRecyclerView;
    }

    public final void notifyHostBack() {
        // Skipped when q() is null. Otherwise q() must be a BaseActivity or the cast throws.
        if (q() != null) ((BaseActivity) q()).hideRetry();
    }

    public final void notifyHostRefresh() {
        if (q() != null) ((BaseActivity) q()).showRetry();
    }
}
