package app.parser.actions;

import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.entities.models.Widget;

import app.charts.TaskWidgetViewModel;
import app.images.ImageGridFragment;
import app.images.ParserEditorCallbacks;
import app.widgetui.WidgetListFragment;

import java.util.ArrayList;

/**
 * WidgetActivity's side of the widget editor. Kind 0 is the editor's controller (widgetListener);
 * any other kind (groupListener) takes the background picture the user picks and returns to the
 * editor.
 */
public final class WidgetRepository implements ParserEditorCallbacks {
    public final WidgetActivity activity;
    public final int kind;

    public WidgetRepository(WidgetActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Entities loaded for the editor by type code: 1 parsers, 2 groups, 3 variables, 4 tasks,
     * 6 rows, 9 statistics. Any other code gives an empty list.
     */
    public final ArrayList getEntities(int type) {
        TaskWidgetViewModel viewModel = this.activity.viewModel;
        switch (type) {
            case 1:
                return viewModel.parsers;
            case 2:
                return WidgetActivity.collectGroups(this.activity);
            case 3:
                return WidgetActivity.collectVariables(this.activity);
            case 4:
                return viewModel.tasks;
            case 6:
                return WidgetActivity.collectRows(this.activity);
            case 9:
                return viewModel.statistics;
            default:
                return new ArrayList();
        }
    }

    /**
     * Action 91: keeps the edited widget and shows the widget list; a tapped widget's design is
     * then copied into it (ViewHolderController.replaceWidget). The only caller passes false and
     * the flag changes nothing here.
     */
    public final void openWidget(Widget widget, boolean validated) {
        this.activity.viewModel.widget = widget;
        WidgetListFragment widgetListFragment = new WidgetListFragment();
        widgetListFragment.actionHandler = this.activity.followCallback;
        this.activity.showFragment(widgetListFragment);
    }

    /**
     * The background page's image button: takes the widget with the page's settings as the edited
     * one and opens the picture picker, whose result goes to groupListener (onImageSet, or reset
     * when cancelled). Nothing is written to the database before the editor saves.
     */
    public final void save(Widget widget, boolean pickImage) {
        this.activity.viewModel.widget = widget;
        if (pickImage) {
            int width = this.activity.getResources().getDisplayMetrics().widthPixels;
            ImageGridFragment picker = ImageGridFragment.newInstance(2, 1, width, width / 2);
            picker.listener = this.activity.groupListener;
            this.activity.showFragment(picker);
        } else {
            this.activity.showWidgetFragment();
        }
    }

    /** The picked picture, saved by FileManager, becomes the widget's background (parameter 27). */
    @Override
    public final void onImageSet(String imagePath) {
        this.activity.viewModel.widget.getExtension().setParameter(27, imagePath);
        this.activity.showWidgetFragment();
    }

    @Override
    public final void reset() {
        reload();
    }

    /**
     * Kind 0 leaves the editor without saving: the view model lets go of the widget and its
     * loader, then the activity finishes. Other kinds show the editor again.
     */
    public final void reload() {
        switch (this.kind) {
            case 0:
                TaskWidgetViewModel viewModel = this.activity.viewModel;
                viewModel.widget = null;
                viewModel.editorListener = null;
                Loader loader = viewModel.adapter;
                if (loader != null) {
                    loader.unregisterListener(viewModel);
                    loader.cancelLoad();
                    loader.stopLoading();
                }
                this.activity.finish();
                return;
            default:
                this.activity.showWidgetFragment();
        }
    }
}
