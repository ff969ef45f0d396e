/*
 * Callback whose onDone takes the ParserActivity held by the ParserDialogHandler, hides its retry
 * view and calls ParserActivity.resetAndFinish on it. Kind 0 and every other kind run the same two
 * steps.
 */
package app.parser.actions;

import com.eldebex.smsparser.parser.activity.ParserActivity;

import app.charts.Callback;

public final class ParserActivityAction implements Callback {
    public final int kind;
    public final ParserDialogHandler activity;

    public ParserActivityAction(
            final ParserDialogHandler activity, final int kind
    ){
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        final int i = this.kind;
        final ParserDialogHandler activityWrapper =
                this.activity;

        switch (i) {
            case 0:
                final ParserActivity parserActivity =
                        activityWrapper.activity;
                // The retry view is hidden before resetAndFinish runs on the activity.
                parserActivity.hideRetry();
                ParserActivity.resetAndFinish(parserActivity);
                return;

            default:
                final ParserActivity activity =
                        activityWrapper.activity;
                activity.hideRetry();
                ParserActivity.resetAndFinish(activity);
        }
    }
}
