/*
 * Shows expression operands that point at a group or a variable, giving the entity's caption and
 * its parser's caption. Each bind resolves the operand's entity id against repository, which is
 * set after construction. While repository is unset, every row stays blank. Item views come from
 * the base class.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import adapters.BaseOperandAdapter;

import holders.BaseViewHolder;
import holders.OperandViewHolder;

import app.input.ActionListener2;

import java.util.ArrayList;

public final class OperandListAdapter extends BaseOperandAdapter {
    /**
     * Supplies entities by kind for lookup: kind 2 is searched for group operands and kind 3 for
     * variable operands. While null, no operand resolves.
     */
    public ActionListener2 repository;

    public OperandListAdapter(Context context, EmptyRecyclerView recyclerView, int layoutId, ArrayList operands) {
        super(context, recyclerView, layoutId, operands);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.createItemView();
        OperandViewHolder operandViewHolder = new OperandViewHolder(v);
        return operandViewHolder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        OperandViewHolder operandViewHolder = (OperandViewHolder) holder;
        // A null item leaves the holder exactly as it was.
        ExpressionOperand operand = (ExpressionOperand) this.items.get(position);

        if (operand != null) {
            operandViewHolder.textViewEntityCaption.setText("");
            operandViewHolder.textViewParserCaption.setText("");
            String entityValue = null;
            String parserValue = null;

            if (operand.getType() == 7 /*group*/) {
                String idGroup = operand.getIdEntity();
                Group group = null;
                if (this.repository != null) {
                    // Linear search by id, repeated on every bind, where the first entity with an
                    // equal id is used. Example: an operand whose entity id is "g5" resolves only
                    // if getEntities(2) holds an entity whose id equals "g5".
                    for (BaseEntity entity: this.repository.getEntities(2)) {
                        if (entity.getId().equals(idGroup)) {
                            group = (Group) entity;
                            break;
                        }
                    }
                }
                if (group != null) {
                    entityValue = group.getCaption();
                    // The resolved entity's parser must be set, because its caption is read
                    // without a null check; the same holds for variables below.
                    parserValue = group.getParser().getCaption();
                } else {
                    // An unresolved operand returns with the captions cleared above, so the
                    // holder shows no text from a previous binding.
                    return;
                }
            } else if (operand.getType() == 8 /*variable*/) {
                String idVariable = operand.getIdEntity();
                Variable variable = null;
                if (this.repository != null) {
                    for (BaseEntity entity: this.repository.getEntities(3)) {
                        if (entity.getId().equals(idVariable)) {
                            variable = (Variable) entity;
                            break;
                        }
                    }
                }
                if (variable != null) {
                    entityValue = variable.getCaption();
                    parserValue = variable.getParser().getCaption();
                } else {
                    return;
                }
            } else {
                // Operands of any other type show no text.
                return;
            }

            operandViewHolder.textViewEntityCaption.setText(entityValue);
            operandViewHolder.textViewParserCaption.setText(parserValue);
        }
    }
}
