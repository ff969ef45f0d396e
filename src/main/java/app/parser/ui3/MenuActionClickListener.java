/*
 * Click handler whose index picks its job: indices 0, 1 and 2 report the fixed action codes 23, 22
 * and 21 with null data to the MenuView listener, and any other index toggles the menu open or
 * closed.
 */
package app.parser.ui3;

import android.view.View;

public final class MenuActionClickListener implements View.OnClickListener {
    public final int index;
    public final MenuView menuView;

    public MenuActionClickListener(final MenuView menuView, final int index) {
        this.index = index;
        this.menuView = menuView;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.index) {
            case 0:
                if (menuView.listener != null) {
                    menuView.listener.onActionSelected(23, null);
                }
                break;
            case 1:
                if (menuView.listener != null) {
                    menuView.listener.onActionSelected(22, null);
                }
                break;
            case 2:
                if (menuView.listener != null) {
                    menuView.listener.onActionSelected(21, null);
                }
                break;
            case 3:
                // The open state comes from the pager height, not the expanded field; setMenuItems
                // registers index 4, which reaches the default branch and toggles the same way.
                if (menuView.isExpanded()) {
                    menuView.collapse();
                } else {
                    menuView.expand();
                }
                break;
            default:
                if (menuView.isExpanded()) {
                    menuView.collapse();
                } else {
                    menuView.expand();
                }
                break;
        }
    }
}
