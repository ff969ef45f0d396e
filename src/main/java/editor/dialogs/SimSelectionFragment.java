/*
 * Lets the user pick one active SIM card through radio buttons built at run time. bindViews
 * fetches the active subscriptions, adds one button per subscription and records each button's SIM
 * slot index in buttonSlots. The OK button is wired only when a selectionCallback is set.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.export.BackupFiles;
import app.widget.SmsRepository;

import com.eldebex.smsparser.api.sms.model.SubscriptionModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SimSelectionFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public Runnable selectionCallback;
    /**
     * Maps each created button to its subscription's SIM slot index, so a checked button can be
     * turned back into a slot.
     */
    public HashMap<RadioButton, Integer> buttonSlots;
    public RadioGroup radioGroup;

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.sim_selection_layout;
        widthDp = 300;
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        radioGroup = rootView.findViewById(R.id.radio_group);
        BackupFiles.getCallLogRepository();
        ArrayList<SubscriptionModel> simCards = SmsRepository.getActiveSubscriptions();
        buttonSlots = new HashMap<>();
        // The first SIM card is preselected
        for (SubscriptionModel subscription: simCards) {
            RadioButton button = new RadioButton(getContext());
            // Each runtime button gets its own view id, which RadioGroup uses to track the checked
            // button.
            button.setId(View.generateViewId());
            button.setText(subscription.getDisplayName());
            // buttonSlots is empty only before the first put, so only the first button starts
            // checked. With no subscriptions the group stays empty.
            button.setChecked(buttonSlots.size() == 0);
            buttonSlots.put(button, subscription.getSimSlotIndex());

            radioGroup.addView(button);
        }

        // Without a callback, this method attaches no listener to the OK button.
        if (selectionCallback != null)
            rootView.findViewById(R.id.ok_button).setOnClickListener(new com.google.android.material.datepicker.SharedClickListener(8, this));
    }
}
