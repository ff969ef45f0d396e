package app.ui.items;

import java.util.ArrayList;

/**
 * A block of entries on one menu page. The title is shown above the block when the page holds
 * several blocks; a group without a title shows none.
 */
public final class ItemGroup {
    public final String title;
    public final ArrayList<ListItem> items;

    public ItemGroup(ArrayList<ListItem> items) {
        this.title = null;
        this.items = items;
    }

    public ItemGroup(String title, ArrayList<ListItem> items) {
        this.title = title;
        this.items = items;
    }
}
