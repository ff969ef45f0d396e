package app.lifecycle;

/**
 * The screen a popup menu was opened on, for the menu's item listener (ActionListener2 reads the
 * parser image menu's owner from it).
 */
public final class PopupHolder {
    public final Object owner;

    public PopupHolder(Object owner) {
        this.owner = owner;
    }
}
