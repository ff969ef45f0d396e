/*
 * Edits a task with a text parameter 8 and an optional SIM slot parameter 32. onCreateView fills
 * the caption and parameter 8, then queues FragmentRefresher kind 0, which builds the slot buttons
 * and the button-to-slot map. readTask reads that map back to store or remove parameter 32. The
 * slot choice is offered only when the view model holds more than one subscription.
 */
package app.task.editor;

import layout.InflateOptions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;

import java.util.HashMap;

public class SimSlotTaskFragment extends TaskEditorFragment {
    /**
     * Passed as both trailing int arguments of inflateContent.
     */
    public static final int NONE = 0;

    public Task task;
    public EditText captionInput;
    public EditText senderInput;
    public RadioGroup slotGroup;
    /**
     * Filled by FragmentRefresher, with each radio button mapped to its subscription's slot index.
     */
    public HashMap slotByButton;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.task = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflateContent(inflater, container, R.layout.edit_task_sim_slot, new InflateOptions(false, false, true, null), NONE, NONE);
        this.captionInput = rootView.findViewById(R.id.editText);
        this.senderInput = rootView.findViewById(R.id.editText11);
        this.slotGroup = rootView.findViewById(R.id.radioGroup);

        this.captionInput.setText(this.task.getCaption());

        if(this.task.getExtension() != null)
        {
            Parameter senderParam = this.task.getExtension().getParameter(8);
            if(senderParam != null)
                this.senderInput.setText(senderParam.getValue());
        }

        runWhenReady(new FragmentRefresher(this, 0));

        return rootView;
    }

    @Override
    public final String getTitle() {
        Context context = getActivity();
        return context.getResources().getString(R.string.title_sim_slot_task_editor);
    }

    @Override
    public final Task readTask()
    {
        this.task.setCaption(this.captionInput.getText().toString());

        if(this.task.getExtension() == null)
            this.task.setExtension(new Extension());

        this.task.getExtension().setParameter(8, this.senderInput.getText().toString());

        // This is the same size test FragmentRefresher applies before building the map, so once
        // the refresher has run, the map exists whenever it is read here.
        if(this.viewModel.tasks.size() > 1)
        {
            // slot of the checked button, -1 when none is checked
            int simSlot = -1;
            // If more than one button reports checked, the last one in the map's iteration order
            // wins.
            for(Object o: slotByButton.keySet())
            {
                RadioButton btn = (RadioButton) o;
                if(btn.isChecked())
                    simSlot = (int) slotByButton.get(btn);
            }

            // Example: if the checked button maps to slot 1, parameter 32 becomes 1. With nothing
            // checked, the parameter is removed rather than left at its old value.
            if(simSlot >= 0)
                this.task.getExtension().setParameter(32, simSlot);
            else
                this.task.getExtension().deleteParameter(32);
        }
        else
        {
            // With a single subscription, no slot is stored, so any earlier value is removed.
            this.task.getExtension().deleteParameter(32);
        }

        return task;
    }
}
