package popup;

import androidx.appcompat.widget.ListPopupWindow;

import app.ui.items.ListItem;
import fragments.ContentFragment;

/**
 * A drop-down list of menu entries anchored to a button. The window's adapter and the controller
 * share entries, so a clicked position names the entry; the owner gets its action.
 */
public final class PopupMenuController {
    public ContentFragment owner;
    public ListItem[] entries;
    public ListPopupWindow popupWindow;
}
