package listeners;

import android.view.View;
import android.widget.AbsListView;

import com.eldebex.smsparser.parser.view.EmptyExpandableListView;

/**
 * Lets pull-to-refresh start only while the list is scrolled to its top. The refresh layout cannot
 * see that itself, because the list is not its direct child.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    /**
     * The caller's listener kind; this class has a single behaviour.
     */
    public final int kind;
    public final EmptyExpandableListView view;

    public ScrollListener(int kind, EmptyExpandableListView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = absListView.getChildAt(0);
        boolean atTop = firstVisibleItem == 0 && (first == null || first.getTop() >= absListView.getPaddingTop());
        this.view.refreshLayout.setEnabled(atTop);
    }
}
