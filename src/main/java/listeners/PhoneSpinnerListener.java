/*
 * Forwards each spinner selection to the fragment's onPhoneSelected, which lists the chosen
 * sender's messages.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import app.parser.ui2.PhoneSelectFragment;

/**
 * Sender spinner of PhoneSelectFragment (kind 5): picking a phone lists its messages.
 */
public final class PhoneSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final PhoneSelectFragment fragment;

    public PhoneSpinnerListener(int kind, PhoneSelectFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are not passed on, since onPhoneSelected takes no arguments.
        fragment.onPhoneSelected();
    }

    /**
     * A cleared selection leaves the current message list unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
