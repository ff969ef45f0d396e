/*
 * Editor for a statistic extension. It shows a limit spinner, a calculation-type selector, a value
 * format view and a checkable list of the operands of the statistic whose id came in the
 * arguments. The statistic is found through the listener's getEntities(9), and operand ids saved
 * as parameter 30 decide which rows start checked. buildEntity writes the spinner position to
 * parameter 18 and the type to 48, then replaces every parameter 30 entry with the checked ids.
 * Because the lookup happens in createContent, listener must be set before the view is created, or
 * the list stays empty.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import com.eldebex.smsparser.parser.view.StatisticCalculationTypeView;
import com.eldebex.smsparser.parser.view.ValueTypeFormatView;

import app.input.ActionListener2;
import app.parser.actions.MiscUtils;
import app.ui.adapters.OperandListAdapter;

import app.ui.animation.FadeItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class StatisticEditorDialog extends EntityEditorDialog {
    public String entityId;

    public StatisticCalculationTypeView calculationTypeView;
    public Spinner limitSpinner;
    public EmptyRecyclerView operandList;
    public OperandListAdapter operandAdapter;
    public ValueTypeFormatView formatView;
    public static final int ACTION_NONE = 0;
    public final ActionListener2 selectionListener = new ActionListener2(11, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE");
        // entityId is matched against entity ids in createContent to find the statistic whose
        // operands are listed.
        this.entityId = getArguments().getString("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
    }

    @Override
    public final View createContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131492928, container, false);
        Spinner sizeSpinner = view.findViewById(R.id.limit_spinner);

        this.limitSpinner = sizeSpinner;
        EmptyRecyclerView operandListView = view.findViewById(R.id.operand_list);

        this.operandList = operandListView;
        StatisticCalculationTypeView calculationTypeView = view.findViewById(R.id.stat_calculation_type_view);

        this.calculationTypeView = calculationTypeView;
        ValueTypeFormatView formatView = view.findViewById(R.id.value_type_format_view);

        this.formatView = formatView;
        operandListView.getRecyclreView().setHasFixedSize(true);

        operandListView.getRecyclreView().setLayoutManager(new LinearLayoutManager(this.getActivity()));
        operandListView.getRecyclreView().setItemAnimator(new FadeItemAnimator());

        // Hide the option for calculation type 2
        int[] hiddenTypes = {2};
        int hiddenType = hiddenTypes[0];
        if (hiddenType == 0 || hiddenType == 1)
            calculationTypeView.typeButton1.setVisibility(View.GONE);
        else if (hiddenType == 2)
            calculationTypeView.typeButton2.setVisibility(View.GONE);
        else if (hiddenType == 3)
            calculationTypeView.typeButton3.setVisibility(View.GONE);
        else if (hiddenType == 4)
            calculationTypeView.typeButton4.setVisibility(View.GONE);

        // The spinner gets 101 entries. Position 0 is a separate label, and positions 1 to 100 are
        // formatted with the numbers 1 to 100, so for those rows the position equals its number.
        ArrayList size = new ArrayList();
        size.add(this.getContext().getString(2131886675));

        for (int i = 1; i <= 100; i++)
            size.add(String.format(this.getContext().getString(2131886685), i));

        ArrayAdapter sizeAdapter = new ArrayAdapter(this.getContext(), 2131493108, R.id.title, size);

        this.limitSpinner.setAdapter(sizeAdapter);
        Parameter sizeParam = extension.getParameter(18);
        // Parameter 18 holds the spinner position directly, and a missing parameter means position
        // 0; a stored "5" selects the row formatted with 5.
        int selectedSize = sizeParam != null ? Integer.parseInt(sizeParam.getValue()) : 0;

        this.limitSpinner.setSelection(selectedSize);
        Parameter calculationTypeParam = extension.getParameter(48);
        int calculationType = calculationTypeParam != null ? MiscUtils.parameterToInt(calculationTypeParam) : 1;

        this.calculationTypeView.setType(calculationType);
        ArrayList filteredOperands = new ArrayList();

        String id = this.entityId;
        Statistic statistic = null;
        // Without a listener, or when no entity of type 9 has this id, statistic stays null;
        // otherwise the first match is cast to Statistic.
        if (listener != null) {
            for (BaseEntity entity : (Iterable<BaseEntity>) listener.getEntities(9))
                if (entity.getId().equals(id)) {
                    statistic = (Statistic) entity;
                    break;
                }
        }

        // A statistic lacking an expression or an operand list leaves filteredOperands empty, so
        // the list shows no rows.
        if(statistic != null && statistic.getExpression() != null && statistic.getExpression().getExpressionOperands() != null)
            filteredOperands.addAll(statistic.getExpression().getExpressionOperands());

        OperandListAdapter operandAdapter = new OperandListAdapter(this.getContext(), this.operandList, 2131493028, filteredOperands);

        this.operandAdapter = operandAdapter;
        this.operandAdapter.repository = this.selectionListener;
        this.operandList.setAdapter(this.operandAdapter);

        // Check the operands stored in the extension
        for (Parameter sourceParam : extension.getParameters(30)) {
            OperandListAdapter adapter = this.operandAdapter;
            String value = sourceParam.getValue();
            for (int i = 0; ; i++) {
                List items = adapter.items;
                if (i >= items.size())
                    break;
                if (((BaseEntity) items.get(i)).getId().equals(value)) {
                    adapter.checkedItems.put(i, true);
                    adapter.notifyItemChanged(i, null);
                }
            }
        }

        String[] entries = this.getActivity().getResources().getStringArray(2130903040);

        // The format view is bound with the fixed type 2, unlike ValueEditorDialog, which derives
        // the type from the operand.
        formatView.bindExtension(extension, 2, entries);
        return view;
    }

    @Override
    public final BaseEntity buildEntity() {
        // The selected position is stored as is, matching the read in createContent, so position 0
        // is written back as 0.
        extension.setParameter(18, this.limitSpinner.getSelectedItemPosition());
        extension.setParameter(48, this.calculationTypeView.getType());
        // Removing every parameter 30 first means only the ids returned by getCheckedIds remain
        // afterwards, so an operand unchecked in the list is dropped.
        extension.deleteParameter(30);

        ArrayList<String> selectedOperands = (ArrayList<String>) this.operandAdapter.getCheckedIds();
        for (String op : selectedOperands)
            extension.setParameter(30, op, false);

        return extension;
    }
}
