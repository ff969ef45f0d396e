/*
 * Sends the action and data of the ListItem bound at construction to the MenuView listener when
 * its button fires; both indices do this, and nothing is sent while the listener is null.
 */
package app.parser.ui3;

import app.ui.items.ListItem;

public final class MenuActionCallback implements ButtonActionListener {
    public final int index;
    public final MenuView menuView;
    public final ListItem actionItem;

    public MenuActionCallback(final MenuView menuView, final ListItem actionItem, final int index) {
        this.index = index;
        this.menuView = menuView;
        this.actionItem = actionItem;
    }

    @Override
    public final void onAction() {
        switch (this.index) {
            case 0:
                // The listener is read at press time, so one set after the menu was built still
                // receives the action.
                if (menuView.listener != null) {
                    menuView.listener.onActionSelected(actionItem.action, actionItem.data);
                }
                break;
            default:
                if (menuView.listener != null) {
                    menuView.listener.onActionSelected(actionItem.action, actionItem.data);
                }
                break;
        }
    }
}
