package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fragments.ContentFragment;

/**
 * Runs action when a load completes or a list is pulled to refresh. Kinds 1 to 3 are set by
 * screens that showed progress while their view model was loading (profile, statistic and task
 * editors), so progress is hidden first. Kind 4 (EmptyExpandableListView) and kind 5
 * (EmptyRecyclerView) come from a pull, whose spinner stays until the list gets its new adapter.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;
    public final Runnable action;
    public final int kind;

    public RefreshListener(Object owner, Runnable action, int kind) {
        this.owner = owner;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onRefresh() {
        switch (this.kind) {
            case 4:
            case 5:
                this.action.run();
                break;
            default:
                ((ContentFragment) this.owner).hideProgress();
                this.action.run();
                break;
        }
    }
}
