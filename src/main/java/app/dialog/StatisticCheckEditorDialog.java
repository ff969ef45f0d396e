/*
 * Editor for the extension's parameters 48 and 49. createContent fills a calculation-type selector
 * and a check box from them, and buildEntity writes both back into the same extension. When a
 * parameter is missing, the defaults are type 1 and a checked box.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.StatisticCalculationTypeView;

import app.parser.actions.MiscUtils;

public class StatisticCheckEditorDialog extends EntityEditorDialog {
    public StatisticCalculationTypeView calculationTypeView;
    public CheckBox checkBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE");
        getArguments().getString("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
    }

    @Override
    public final View createContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131492935, container, false);
        StatisticCalculationTypeView calculationTypeView = view.findViewById(R.id.stat_calculation_type_view);

        this.calculationTypeView = calculationTypeView;
        CheckBox checkBox = view.findViewById(R.id.check_box);
        this.checkBox = checkBox;

        Parameter calculationTypeParam = extension.getParameter(48);
        // parameterToInt is used only when parameter 48 exists; otherwise the selector starts on
        // type 1.
        int calculationType = calculationTypeParam != null ? MiscUtils.parameterToInt(calculationTypeParam) : 1;
        this.calculationTypeView.setType(calculationType);

        Parameter checkedParam = extension.getParameter(49);
        // Only the value 1 counts as checked, so "0" or "2" leave the box unchecked. A non-numeric
        // value makes parseInt throw NumberFormatException while the view is being built.
        boolean checked = checkedParam != null ? Integer.parseInt(checkedParam.getValue()) == 1 : true;
        this.checkBox.setChecked(checked);

        return view;
    }

    @Override
    public final BaseEntity buildEntity() {
        extension.setParameter(48, this.calculationTypeView.getType());
        // The box is stored as 1 or 0, the same encoding the read in createContent tests against.
        int checked = checkBox.isChecked() ? 1 : 0;
        extension.setParameter(49, checked);

        return extension;
    }
}
