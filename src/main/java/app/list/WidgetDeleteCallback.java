/*
 * Confirm-dialog callback that deletes a widget for WidgetListFragment: mode 0 marks the widget
 * deleted and saves it, any other mode removes it through the view model, and both reload the
 * list. Cancelling does nothing.
 */
package app.list;

import com.eldebex.smsparser.parser.entities.models.Widget;

import editor.dialogs.ConfirmationCallback;

public final class WidgetDeleteCallback implements ConfirmationCallback
{
    /**
     * WidgetMenuListener passes 0 from the active list and 1 from the deleted list; only 0 takes
     * the save branch.
     */
    public final int mode;
    public final WidgetListFragment fragment;
    public final Widget widget;

    public WidgetDeleteCallback(
            WidgetListFragment fragment,
            Widget widget,
            int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
        this.widget = widget;
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onConfirm()
    {
        WidgetListFragment fragment = this.fragment;
        Widget widget = this.widget;
        switch (this.mode)
        {
            case 0:
                // Move to the deleted list
                widget.setDeleted(true);
                // The save is wrapped in showProgress/hideProgress, then the reload shows the widget under
                // the deleted tab.
                fragment.showProgress();
                fragment.viewModel.saveEntity(widget);
                fragment.hideProgress();
                fragment.requestEntities();
                return;
            default:
                // Remove for good
                widget.setDeleted(true);
                fragment.showProgress();
                fragment.viewModel.deleteEntity(widget);
                fragment.hideProgress();
                fragment.requestEntities();
                return;
        }
    }
}
