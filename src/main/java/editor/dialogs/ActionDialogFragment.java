/*
 * Adds a content step to BaseDialogFragment: inflate the layout a subclass chose, give any cancel
 * button a default click listener, then let the subclass bind its views.
 */
package editor.dialogs;

import android.view.LayoutInflater;
import android.widget.Button;

import com.eldebex.smsparser.parser.R;

public abstract class ActionDialogFragment extends BaseDialogFragment {
    public static final int NO_REQUEST = 0;

    @Override
    public void onCreateContent(LayoutInflater inflater) {
        rootView = inflater.inflate(layoutResId, null);

        Button cancel = rootView.findViewById(R.id.button_cancel);
        if (cancel != null)
            cancel.setOnClickListener(new com.google.android.material.datepicker.SharedClickListener(9, this));

        // Runs last, so a subclass can replace the default cancel listener.
        bindViews();
    }

    public abstract void bindViews();
}
