/*
 * Pairs a kind with the pager fragment; ParserPagerFragment sets kind 0 while first loading and
 * kind 1 after a variable update.
 */
package app.parser.fragment;

import app.charts.EntityListener;

public final class DialogCallback implements EntityListener {
    public final int kind;
    public final ParserPagerFragment fragment;

    public DialogCallback(ParserPagerFragment parserPagerFragment, int variant) {
        this.kind = variant;
        this.fragment = parserPagerFragment;
    }
}
