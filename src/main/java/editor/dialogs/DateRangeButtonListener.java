/*
 * Handles the date range dialog's buttons: mode 0 closes it; any other mode checks the range,
 * stretches it to whole days and asks for confirmation, handing the range to DateRangeCallback.
 * Any failed check leaves the dialog open.
 */
package editor.dialogs;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.eldebex.smsparser.parser.R;

import java.util.Calendar;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.parser.ui2.ParserMenuClickListener;
import app.settings.ToastHelper;
import filters.DateRangeCallback;

public final class DateRangeButtonListener implements View.OnClickListener {
    public final int mode;
    public final DateRangeDialog view;

    public DateRangeButtonListener(DateRangeDialog view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        DateRangeDialog dialog = this.view;
        switch (mode) {
            case 0: {
                int defaultMode = DateRangeDialog.DEFAULT_MODE;
                dialog.dismiss();
                return;
            }
            default: {
                int defaultMode = DateRangeDialog.DEFAULT_MODE;
                // Without passing validation or a presenter nothing happens and the dialog stays
                // open.
                if (!dialog.validate() || dialog.presenter == null) {
                    return;
                }

                Calendar start = dialog.startPicker.getDate();
                Calendar end = dialog.endPicker.getDate();

                // Only a start strictly later than the end is rejected, with a toast; equal
                // instants pass.
                if (start.getTimeInMillis() > end.getTimeInMillis()) {
                    ContextProvider provider = ToastHelper.PROVIDER;
                    Context context = AppContextHolder.context;
                    // The toast needs the application context; when it was never set, Intrinsics
                    // throws, so the line after it is never reached.
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    ((ToastHelper) provider.getInstance(context)).showPrefixedResource(R.string.filter_error_date_range);
                    return;
                }

                // Widen the range to cover whole days
                start.set(11, 0);
                start.set(12, 0);
                start.set(13, 0);

                // Calendar fields 11, 12 and 13 are hour of day, minute and second, so a start at
                // 14:30 has become 00:00:00 and an end at 09:15 becomes 23:59:59 the same day;
                // milliseconds keep the picker's value.
                end.set(11, 23);
                end.set(12, 59);
                end.set(13, 59);

                // The presenter's target must be a ParserMenuClickListener; its fragment supplies
                // the strings and the activity that hosts the confirmation.
                ParserMenuClickListener presenter = (ParserMenuClickListener) dialog.presenter.target;
                Fragment fragment = presenter.fragment;

                ConfirmDialog confirm = ConfirmDialog.newInstanceWithButtons(fragment.getResources().getString(R.string.filter_str_apply_filters_dialog_title), fragment.getResources().getString(R.string.filter_text_apply_choice_ok), fragment.getResources().getString(R.string.filter_text_apply_choice_cancel));
                // The confirmation gets the widened start and end through DateRangeCallback; this
                // dialog is dismissed only after the confirmation is shown.
                confirm.callback = new DateRangeCallback(presenter, start, end);
                confirm.show(fragment.getActivity());
                dialog.dismiss();
                return;
            }
        }
    }
}
