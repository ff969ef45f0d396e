package recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

/**
 * Lets pull-to-refresh start only while the list is scrolled to its top, and only when the view
 * allows swipe refresh. The refresh layout cannot see the list's position itself, because the list
 * is not its direct child.
 */
public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The caller's listener kind; this class has a single behaviour.
     */
    public final int kind;
    public final EmptyRecyclerView view;

    public RecyclerScrollListener(int kind, EmptyRecyclerView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.view.refreshLayout.setEnabled(this.view.swipeRefreshEnabled && !recyclerView.canScrollVertically(-1));
    }
}
