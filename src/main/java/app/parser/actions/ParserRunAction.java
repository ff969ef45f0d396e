package app.parser.actions;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.charts.Callback;

/**
 * Defers a re-parse of a parser's messages: captures the parser, the range and the reparse mode,
 * and starts the run only when onDone fires (once the queued parsers are saved).
 */
public final class ParserRunAction implements Callback {

    public final ParserDialogHandler host;
    public final Parser parser;
    public final int range;
    public final int mode;
    public final boolean showResult;

    public ParserRunAction(ParserDialogHandler host, Parser parser, int range, int mode, boolean showResult) {
        this.host = host;
        this.parser = parser;
        this.range = range;
        this.mode = mode;
        this.showResult = showResult;
    }

    @Override
    public void onDone() {
        ParserActivity.runParserCoroutine(host.activity, parser, range, mode, showResult);
    }
}
