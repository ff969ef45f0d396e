package app.ui.items;

/**
 * One entry of an item menu. Choosing it hands action and data to the menu's listener. The label
 * is text, or textRes when text is null.
 */
public final class ListItem {
    public final int action;
    public final String text;
    public final int textRes;
    /**
     * The id of the entity the entry stands for; null for the fixed-code entries.
     */
    public final String data;

    public ListItem(int action, int textRes) {
        this.action = action;
        this.text = null;
        this.textRes = textRes;
        this.data = null;
    }

    public ListItem(String text, int action, String data) {
        this.action = action;
        this.text = text;
        this.textRes = 0;
        this.data = data;
    }
}
