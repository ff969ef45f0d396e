/*
 * Click handler for EntityListFragment's buttons: mode 0 closes it, any other mode validates and,
 * if that passes, turns the adapter's selection into a list for onExpressionsSelected before
 * closing.
 */
package editor.dialogs;

import android.view.View;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.ArrayList;
import java.util.Iterator;

import recycler.BaseEntityAdapter;
import adapters.BaseOperandAdapter;
import adapters.SingleChoiceState;

public final class ExpressionSelectListener implements View.OnClickListener {
    public final int mode;
    public final EntityListFragment view;

    public ExpressionSelectListener(EntityListFragment view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        EntityListFragment dialog = this.view;
        switch (mode) {
            case 0: {
                int defaultValue = EntityListFragment.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            }
            default: {
                int defaultValue = EntityListFragment.DEFAULT_VALUE;
                // Failed validation leaves the dialog open; without a result listener it simply
                // closes.
                if (dialog.validate()) {
                    ResultListener resultListener = dialog.resultListener;
                    if (resultListener != null) {
                        ArrayList entities = new ArrayList();
                        BaseEntityAdapter adapter = dialog.adapter;
                        // Single-choice adapters give one id, multiple-choice adapters a list.
                        if (adapter instanceof SingleChoiceState) {
                            // With a single choice the fragment's own entity gets the selected id
                            // and is the only item; with nothing selected the list stays empty.
                            if (((SingleChoiceState) adapter).getSelectedId() != null) {
                                dialog.entity.setIdEntity(((SingleChoiceState) dialog.adapter).getSelectedId());
                                entities.add(dialog.entity);
                            }
                        } else if (adapter instanceof BaseOperandAdapter) {
                            // Each checked id becomes a new ExpressionOperand with the entity's
                            // type, in the order the adapter returns them; getCheckedIds must
                            // return an ArrayList of strings for this cast.
                            Iterator<String> it = ((ArrayList<String>) ((BaseOperandAdapter) adapter).getCheckedIds()).iterator();
                            while (it.hasNext()) {
                                String id = it.next();
                                ExpressionOperand expOp = new ExpressionOperand();
                                expOp.setType(dialog.entity.getType());
                                expOp.setIdEntity(id);
                                entities.add(expOp);
                            }
                        }
                        // Called even when the list is empty, including for adapters of neither
                        // kind; an adapter of both kinds is treated as single choice.
                        resultListener.onExpressionsSelected(entities);
                    }
                    dialog.dismiss();
                    return;
                }
                return;
            }
        }
    }
}
