package layout;

import app.ui.items.ItemSection;

import java.util.ArrayList;

/**
 * How ContentFragment.inflateContent dresses a screen: which buttons of the bottom menu bar show
 * (left sends action 23, right 22, centre 21) and the pages of its item menu (null for none).
 */
public final class InflateOptions {
    public final boolean previousButton;
    public final boolean nextButton;
    public final boolean doneButton;
    public final ArrayList<ItemSection> sections;

    public InflateOptions(boolean previousButton, boolean nextButton, boolean doneButton, ArrayList<ItemSection> sections) {
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.doneButton = doneButton;
        this.sections = sections;
    }
}
