package filters;

import app.parser.actions.ParserDialogHandler;
import app.parser.ui2.ParserMenuClickListener;
import app.parser.ui2.ParserOptionsFragment;

import editor.dialogs.ConfirmationCallback;

import java.util.Calendar;

/**
 * Answer to the re-parse confirmation of a date range: both buttons re-parse the range with the
 * checked history mode; confirming passes true, the other button false, as for the fixed ranges.
 */
public final class DateRangeCallback implements ConfirmationCallback {
    public final ParserMenuClickListener presenter;
    public final Calendar start;
    public final Calendar end;

    public DateRangeCallback(ParserMenuClickListener presenter, Calendar start, Calendar end) {
        this.presenter = presenter;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onConfirm() {
        ParserOptionsFragment fragment = presenter.fragment;
        ParserDialogHandler listener = fragment.listener;
        if (listener != null) {
            listener.openDatePicker(fragment.parser, start, end, ParserOptionsFragment.getCheckedIndex(fragment), true);
        }
    }

    @Override
    public final void onCancel() {
        ParserOptionsFragment fragment = presenter.fragment;
        ParserDialogHandler listener = fragment.listener;
        if (listener != null) {
            listener.openDatePicker(fragment.parser, start, end, ParserOptionsFragment.getCheckedIndex(fragment), false);
        }
    }
}
