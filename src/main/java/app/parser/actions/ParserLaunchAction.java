/*
 * Defers a parser run over a date range until a callback fires. The constructor captures the host,
 * parser, period, source id and result flag, and onDone passes them, with the host's activity, to
 * ParserActivity.runParserForPeriod.
 */
package app.parser.actions;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.charts.Callback;

import java.util.Calendar;

public final class ParserLaunchAction implements Callback {

    public final ParserDialogHandler host;
    public final Parser parser;
    public final Calendar startDate;
    public final Calendar endDate;
    public final int requestCode;
    public final int sourceId;
    public final boolean showResult;

    public ParserLaunchAction(ParserDialogHandler host, Parser parser, Calendar startDate, Calendar endDate, int sourceId, boolean showResult) {
        this.host = host;
        this.parser = parser;
        this.startDate = startDate;
        this.endDate = endDate;
        // Fixed at 5 for every instance rather than taken as a constructor argument.
        this.requestCode = 5;
        this.sourceId = sourceId;
        this.showResult = showResult;
    }

    @Override
    public void onDone() {
        ParserActivity.runParserForPeriod(host.activity, parser, startDate, endDate, requestCode, sourceId, showResult);
    }
}
