package app.parser.fragment;

import app.charts.ChartCallback;

/**
 * Keeps the variant and the fragment. Variant 0 is installed while the first load is pending, and
 * variant 1 after a variable action.
 */
public final class DialogCallback implements ChartCallback {
    public final int switching_field;
    public final ParserPagerFragment fragment;

    public DialogCallback(ParserPagerFragment parserPagerFragment, int variant) {
        this.switching_field = variant;
        this.fragment = parserPagerFragment;
    }
}
