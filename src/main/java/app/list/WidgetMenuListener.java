/*
 * Handles a widget row's popup menu for WidgetListFragment, with mode choosing between the active
 * menu and the deleted menu. In the active menu, one item opens WidgetActivity with the widget,
 * and another asks for confirmation before WidgetDeleteCallback moves the widget to the deleted
 * list. In the deleted menu, one item clears the deleted flag, saves and reloads, and another
 * confirms a removal with mode 1. Any other item returns false, leaving the click unhandled.
 */
package app.list;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.parser.actions.BaseActivity;
import app.parser.actions.MenuTarget;

import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.entities.models.Widget;

import editor.dialogs.ConfirmDialog;

public final class WidgetMenuListener implements PopupMenu.OnMenuItemClickListener
{
    // 0: menu of the active list, otherwise menu of the deleted list
    public final int mode;
    public final WidgetListFragment fragment;
    public final Widget widget;

    public WidgetMenuListener(WidgetListFragment fragment, Widget widget, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
        this.widget = widget;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        // Stays true for a recognized item even when the edit item has no host to open the editor.
        boolean handled = true;
        WidgetListFragment fragment = this.fragment;
        Widget widget = this.widget;
        switch (this.mode)
        {
            case 0:
            {
                int itemId = item.getItemId();
                if (itemId == 2131296680)
                {
                    MenuTarget host = fragment.host;
                    if (host != null)
                    {
                        BaseActivity activity = host.activity;
                        Intent intent = new Intent(activity, WidgetActivity.class);
                        intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", widget);
                        activity.openActivity(intent);
                    }
                }
                else if (itemId == 2131296677)
                {
                    // Delete from the active list only asks for confirmation; the work happens in
                    // WidgetDeleteCallback under mode 0.
                    ConfirmDialog dialog = ConfirmDialog.newInstance((String)null);
                    dialog.callback = new WidgetDeleteCallback(fragment, widget, 0);
                    dialog.show(fragment.getActivity());
                }
                else
                {
                    handled = false;
                }

                return handled;
            }
            default:
            {
                int itemId = item.getItemId();
                if (itemId == 2131296715)
                {
                    // Restore needs no confirmation: the flag is cleared, the widget is saved, and
                    // the list reloads so the widget returns to the active tab.
                    widget.setDeleted(false);
                    fragment.showProgress();
                    fragment.viewModel.saveEntity(widget);
                    fragment.hideProgress();
                    fragment.requestEntities();
                }
                else if (itemId == 2131296677)
                {
                    ConfirmDialog dialog = ConfirmDialog.newInstance((String)null);
                    dialog.callback = new WidgetDeleteCallback(fragment, widget, 1);
                    dialog.show(fragment.getActivity());
                }
                else
                {
                    handled = false;
                }

                return handled;
            }
        }
    }
}
