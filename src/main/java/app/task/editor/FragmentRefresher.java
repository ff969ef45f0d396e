/*
 * Runs deferred setup for two editors after being scheduled through runWhenReady. The SIM slot
 * editor gets one radio button per subscription in its view model, and the variable editor gets a
 * list of all parsers' variables with the task's stored ones checked. The work writes straight
 * into the owner's public fields (slotByButton, variables, variableAdapter), which the owners'
 * readTask and validate later read, so those methods depend on this having run.
 */
package app.task.editor;

import android.view.View;
import android.widget.RadioButton;

import app.parser.actions.MiscUtils;
import app.ui.adapters.EntityAdapter;

import com.eldebex.smsparser.api.sms.model.SubscriptionModel;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills an editor once its data is loaded: kind 0 builds the SIM slot buttons,
 * any other kind builds the variable list.
 */
public final class FragmentRefresher implements Runnable
{
    /**
     * Selects the branch in run. It must match the owner's type, or the cast in run throws
     * ClassCastException.
     */
    public final int kind;
    public final TaskEditorFragment owner;

    public FragmentRefresher(TaskEditorFragment fragment, int kind)
    {
        this.owner = fragment;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        int index;
        if(this.kind == 0)
        {
            SimSlotTaskFragment fragment = (SimSlotTaskFragment) this.owner;

            // With one subscription or none, the group is hidden and no map is built. The SIM slot
            // editor's readTask uses the same size test, so it does not look for the map in that
            // case.
            if(fragment.viewModel.tasks.size() > 1)
            {
                fragment.slotGroup.setVisibility(View.VISIBLE);

                // The first subscription's slot is the default selection, and a stored parameter
                // 32 overrides it. If the stored slot matches no subscription, no button is
                // checked.
                int simSlot = ((SubscriptionModel) fragment.viewModel.tasks.get(0)).getSimSlotIndex();
                if(fragment.task.getExtension() != null)
                {
                    Parameter paramSim = fragment.task.getExtension().getParameter(32);
                    if(paramSim != null)
                        simSlot = MiscUtils.parameterToInt(paramSim);
                }

                fragment.slotByButton = new HashMap();
                for(SubscriptionModel subscriptionModel: (ArrayList<SubscriptionModel>) fragment.viewModel.tasks)
                {
                    RadioButton radioButton = new RadioButton(fragment.getContext());
                    radioButton.setId(View.generateViewId());
                    radioButton.setText(subscriptionModel.getDisplayName());
                    radioButton.setChecked(subscriptionModel.getSimSlotIndex() == simSlot);
                    // The buttons themselves are the map keys; readTask scans them for the checked
                    // one and reads its slot from here.
                    fragment.slotByButton.put(radioButton, subscriptionModel.getSimSlotIndex());
                    fragment.slotGroup.addView(radioButton);
                }
            }
            else
            {
                fragment.slotGroup.setVisibility(View.GONE);
            }
        }

        else
        {
            VariableTaskFragment fragment = (VariableTaskFragment) this.owner;

            // The variables of every parser are flattened into one list in parser order; a parser
            // with a null variable list adds nothing.
            fragment.variables = new ArrayList();
            for(Parser parser: (ArrayList<Parser>) fragment.viewModel.parsers)
            {
                if(parser.getVariables() != null)
                    fragment.variables.addAll(parser.getVariables());
            }

            // The adapter shows this same list, so adapter positions equal list indices.
            fragment.variableAdapter = new EntityAdapter(fragment.getActivity(), fragment.variableList, fragment.variables, 1);
            fragment.variableList.setAdapter(fragment.variableAdapter);

            // index tracks each variable's position in the flattened list, which is also its
            // adapter position.
            index = 0;

            if(fragment.task.getExtension() != null)
            {
                ArrayList<Parameter> parameters = fragment.task.getExtension().getParameters(19);
                for (BaseEntity entity: (ArrayList<BaseEntity>) fragment.variables)
                {
                    // mark every variable that is already stored in the task
                    for (Parameter parameter: parameters)
                    {
                        // Example: with variables [a, b, c] and one stored parameter 19 whose
                        // value equals c's id, position 2 is checked and redrawn. Duplicate stored
                        // values only set the same position again.
                        if(parameter.getValue().equals(entity.getId()))
                        {
                            fragment.variableAdapter.checkedItems.put(index, true);
                            fragment.variableAdapter.notifyItemRangeChanged(index, 1, null);
                        }
                    }

                    ++index;
                }
            }
        }
    }
}
