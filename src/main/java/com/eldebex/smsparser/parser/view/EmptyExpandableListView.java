/*
 * Wraps an ExpandableListView with a swipe-to-refresh container, a progress view and empty-state
 * texts, and shows one or the other according to the adapter's group count. The constructor
 * inflates the layout and applies the optional emptyText and emptyHint attributes. setAdapter
 * binds the adapter and updates which part is shown, and setOnRefresh turns on pull-to-refresh,
 * which stays disabled until it is called.
 */
package com.eldebex.smsparser.parser.view;

import lists.GroupListAdapter;

import app.listeners.RefreshListener;

import listeners.ScrollListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldebex.smsparser.parser.R;

public class EmptyExpandableListView extends LinearLayout {
    public EmptyExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.empty_expandable_list_view, this, true);
        this.refreshLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.swipeRefreshLayout);
        this.listView = (ExpandableListView) viewGroup.findViewById(R.id.listView);
        this.emptyText = (TextView) viewGroup.findViewById(R.id.emptyText);
        this.progressView = this.findViewById(R.id.progressView);
        TextView hintText = (TextView) viewGroup.findViewById(R.id.hintText);
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh stays off until setOnRefresh supplies an action.
        this.refreshLayout.setEnabled(false);
        // emptyText is the empty text and emptyHint is the hint. A resource id of 0 means the
        // attribute is unset, so the layout's own text stays.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EmptyView, 0, 0);
        int resourceId = typedArray.getResourceId(R.styleable.EmptyView_emptyText, 0);
        if (resourceId != 0) this.emptyText.setText(resourceId);
        int resourceId2 = typedArray.getResourceId(R.styleable.EmptyView_emptyHint, 0);
        if (resourceId2 != 0) hintText.setText(resourceId2);
        typedArray.recycle();
    }

    /**
     * Visibility is worked out from the adapter only at this call; a later change to the adapter's
     * data needs setVisibility(adapter) again.
     */
    public void setAdapter(GroupListAdapter groupListAdapter) {
        this.listView.setAdapter(groupListAdapter);
        this.setVisibility(groupListAdapter);
    }

    public ExpandableListView getListView() {
        return this.listView;
    }

    public void setEmptyText(int resourceId) {
        this.emptyText.setText(resourceId);
    }

    /**
     * Overloads View.setVisibility with an adapter argument. It always stops the refresh spinner
     * and hides the progress view, then shows the list when it has at least one group and the
     * empty text when it has zero.
     */
    public void setVisibility(GroupListAdapter groupListAdapter) {
        this.refreshLayout.setRefreshing(false);
        if (groupListAdapter.getGroupCount() == 0) {
            this.listView.setVisibility(GONE);
            this.progressView.setVisibility(GONE);
            this.emptyText.setVisibility(VISIBLE);
            return;
        }
        this.listView.setVisibility(VISIBLE);
        this.progressView.setVisibility(GONE);
        this.emptyText.setVisibility(GONE);
    }

    /**
     * Enables the refresh gesture and passes runnable to a RefreshListener for it; a
     * ScrollListener built with this view is also set on the list.
     */
    public void setOnRefresh(Runnable runnable) {
        this.refreshLayout.setEnabled(true);
        this.refreshLayout.setOnRefreshListener(new RefreshListener(this, runnable, 4));
        final ScrollListener scrollListener = new ScrollListener(1, this);
        this.listView.setOnScrollListener(scrollListener);
    }

    public final SwipeRefreshLayout refreshLayout;
    public final ExpandableListView listView;
    public final View progressView;
    public final TextView emptyText;
}
