/*
 * Editor that, for operand types 7, 8, 11, 46, 61, 62 and 63, shows a value format view bound to
 * the extension with a type derived from the operand. For any other operand type the view is
 * hidden and nothing is bound. The operand type and entity id come from the arguments in onCreate,
 * and buildEntity returns the extension without further changes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.ValueTypeFormatView;

public class ValueEditorDialog extends EntityEditorDialog {
    public int operandType;
    public String entityId;
    public ValueTypeFormatView formatView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.operandType = getArguments().getInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE");
        this.entityId = getArguments().getString("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
    }

    @Override
    public final View createContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131492927, container, false);
        formatView = view.findViewById(R.id.value_type_format_view);

        // hasValueFormat decides both visibility and whether bindExtension runs, so a hidden
        // format view is never bound to the extension.
        formatView.setVisibility(hasValueFormat() ? View.VISIBLE : View.GONE);
        if(hasValueFormat()) {
            // Every code accepted by hasValueFormat assigns a type below; 0 remains only when
            // the referenced group or variable cannot be found.
            int type = 0;

            // Code 7 takes the type of the first group from getEntities(2) whose id equals
            // entityId, and code 8 takes the type of the matching variable from getEntities(3).
            // The fixed codes 11, 61 and 63 give type 2, and 46 and 62 give type 3; for example,
            // operandType 62 binds with type 3.
            if (operandType == 7) {
                String id = this.entityId;
                Group group = null;
                if (listener != null) {
                    for (BaseEntity entity : (Iterable<BaseEntity>) listener.getEntities(2))
                        if (entity.getId().equals(id)) {
                            group = (Group) entity;
                            break;
                        }
                }

                if (group != null) type = group.getType();
            } else if (operandType == 8) {
                String id = this.entityId;
                Variable variable = null;
                if (listener != null) {
                    for (BaseEntity entity : (Iterable<BaseEntity>) listener.getEntities(3))
                        if (entity.getId().equals(id)) {
                            variable = (Variable) entity;
                            break;
                        }
                }

                if (variable != null) type = variable.getType();
            } else if (operandType == 11 ||
                    operandType == 61 ||
                    operandType == 63
            ) type = 2;
            else if (operandType == 46 ||
                    operandType == 62
            ) type = 3;

            String[] entries = this.getActivity().getResources().getStringArray(2130903040);
            formatView.bindExtension(extension, type, entries);
        }

        return view;
    }

    @Override
    public final BaseEntity buildEntity() {
        return extension;
    }

    /**
     * Lists the operand codes that get a format view; it has to stay in step with the branches in
     * createContent, or a newly added code here would bind with type 0.
     */
    public final boolean hasValueFormat() {
        return (this.operandType == 7 ||
                this.operandType == 46 ||
                this.operandType == 61 ||
                this.operandType == 62 ||
                this.operandType == 63 ||
                this.operandType == 8 ||
                this.operandType == 11
        );
    }
}
