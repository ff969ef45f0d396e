/*
 * Gives each subclass a TaskWidgetViewModel scoped to the host activity and fetched in onCreate,
 * so fragments on the same activity share one instance.
 */
package app.widgetui;

import android.os.Bundle;

import fragments.ContentFragment;

import app.charts.TaskWidgetViewModel;

import androidx.lifecycle.ViewModelProvider;

public abstract class ViewModelFragment extends ContentFragment {
    public TaskWidgetViewModel viewModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = (TaskWidgetViewModel) new ViewModelProvider(requireActivity()).get(TaskWidgetViewModel.class);
    }
}
