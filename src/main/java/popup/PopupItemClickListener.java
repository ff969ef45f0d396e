package popup;

import android.view.View;
import android.widget.AdapterView;

import app.ui.items.ListItem;

/**
 * Closes the controller's window and hands the clicked entry's action and data to the owner's
 * onResult, as a MenuView item would.
 */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final PopupMenuController controller;

    public PopupItemClickListener(PopupMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem entry = controller.entries[position];
        controller.popupWindow.dismiss();
        controller.owner.onResult(entry.action, entry.data);
    }
}
