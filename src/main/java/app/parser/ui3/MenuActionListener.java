package app.parser.ui3;

/**
 * The data argument may be null, since the fixed-code actions pass null.
 */
public interface MenuActionListener {
    /**
     * Called when an action is selected from the menu
     */
    void onActionSelected(int action, String data);
}
