/*
 * Hosts the backup screen. setUpContent gets the activity-scoped ListViewModelBase and shows a
 * BackupTabsFragment whose pending action is backListener; pressing back just finishes the
 * activity.
 */
package com.eldebex.smsparser.parser.activity;

import app.parser.actions.BaseActivity;

import app.input.ActionListener2;

import app.backup.BackupTabsFragment;

import app.charts.ListViewModelBase;

import androidx.lifecycle.ViewModelProvider;

public class BackupActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    public ListViewModelBase viewModel;

    public final ActionListener2 backListener = new ActionListener2(5, this);

    @Override
    public final void setUpContent() {
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes, so running setUpContent again reuses the model.
        viewModel = new ViewModelProvider(this).get(ListViewModelBase.class);
        BackupTabsFragment fragment = new BackupTabsFragment();
        fragment.pendingAction = backListener;
        showFragment(fragment);
    }

    @Override
    public final void onBackPressed() {
        viewModel.getClass();
        finish();
    }
}
