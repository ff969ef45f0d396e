/*
 * Wraps a RecyclerView with swipe-to-refresh, a progress view and empty-state texts. showLoading
 * shows only the progress view and runs the loader. setAdapter then shows either the list or the
 * empty text, based on the adapter's item count, and stops the spinner. swipeRefreshEnabled
 * controls both the spinner in showLoading and the gesture set up by setOnRefresh, so it must be
 * set before those calls to take effect.
 */
package com.eldebex.smsparser.parser.view;

import recycler.BaseEntityAdapter;
import recycler.RecyclerScrollListener;

import app.listeners.RefreshListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldebex.smsparser.parser.R;

public class EmptyRecyclerView extends LinearLayout {
    public final RecyclerView recyclerView;
    public final View progressView;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView emptyText;
    /**
     * Read at call time by showLoading and setOnRefresh; setting it to false later does not
     * disable a refresh layout that is already enabled.
     */
    public boolean swipeRefreshEnabled = true;

    public EmptyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.empty_recycler_view, this, true);
        this.refreshLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.swipeRefreshLayout);
        this.recyclerView = (RecyclerView) viewGroup.findViewById(R.id.recyclerView);
        this.emptyText = (TextView) viewGroup.findViewById(R.id.emptyText);
        this.progressView = this.findViewById(R.id.progressView);
        TextView hintText = viewGroup.findViewById(R.id.hintText);
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Disabled until setOnRefresh enables it.
        this.refreshLayout.setEnabled(false);
        // emptyText is the empty text and emptyHint is the hint. A resource id of 0 leaves the
        // layout text unchanged.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EmptyView, 0, 0);
        int resourceId = typedArray.getResourceId(R.styleable.EmptyView_emptyText, 0);
        if (resourceId != 0) this.emptyText.setText(resourceId);
        int resourceId2 = typedArray.getResourceId(R.styleable.EmptyView_emptyHint, 0);
        if (resourceId2 != 0) hintText.setText(resourceId2);
        typedArray.recycle();
    }

    /**
     * Exposes the inner list so callers can set its layout manager and other options, as
     * DateSourceView does.
     */
    public RecyclerView getRecyclreView() {
        return this.recyclerView;
    }

    public SwipeRefreshLayout getmSwipeRefreshLayout() {
        return this.refreshLayout;
    }

    /**
     * Ends any loading state: the spinner stops and the progress view is hidden, then the list
     * shows when the adapter has items, and the empty text shows otherwise. Example: an adapter
     * with 0 items leaves only the empty text visible.
     */
    public void setAdapter(final BaseEntityAdapter itemAdapter) {
        this.recyclerView.setAdapter(itemAdapter);
        this.refreshLayout.setRefreshing(false);
        if (itemAdapter.getItemCount() == 0) {
            this.recyclerView.setVisibility(GONE);
            this.progressView.setVisibility(GONE);
            this.emptyText.setVisibility(VISIBLE);
            return;
        }
        this.recyclerView.setVisibility(VISIBLE);
        this.progressView.setVisibility(GONE);
        this.emptyText.setVisibility(GONE);
    }

    public void setEmptyText(int resourceId) {
        this.emptyText.setText(resourceId);
    }

    /**
     * Runs runnable on the calling thread right after switching to the progress view. Nothing here
     * leaves the loading state; setAdapter is what clears it.
     */
    public final void showLoading(Runnable runnable) {
        this.recyclerView.setVisibility(GONE);
        this.progressView.setVisibility(VISIBLE);
        this.emptyText.setVisibility(GONE);
        if (this.swipeRefreshEnabled) this.refreshLayout.setRefreshing(true);
        runnable.run();
    }

    /**
     * With swipe refresh disabled the gesture stays off, but the scroll listener is still
     * attached.
     */
    public void setOnRefresh(Runnable refreshRunnable) {
        if (this.swipeRefreshEnabled) {
            this.refreshLayout.setEnabled(true);
            this.refreshLayout.setOnRefreshListener(new RefreshListener(this, refreshRunnable, 5));
        }
        final RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener(2, this);
        this.recyclerView.setOnScrollListener(recyclerScrollListener);
    }

    public void setSwipeRefreshEnabled(final boolean swipeRefreshEnabled) {
        this.swipeRefreshEnabled = swipeRefreshEnabled;
    }
}
