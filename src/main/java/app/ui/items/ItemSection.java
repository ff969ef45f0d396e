package app.ui.items;

import java.util.ArrayList;

/**
 * One page of an item menu: the page title and its blocks of entries.
 */
public final class ItemSection {
    public final int titleRes;
    public final ArrayList<ItemGroup> groups;

    public ItemSection(int titleRes, ArrayList<ItemGroup> groups) {
        this.titleRes = titleRes;
        this.groups = groups;
    }
}
