/*
 * Lets the user pick where a date comes from: a constant, an entry from a filtered list of groups
 * or variables, or a fixed date from a picker. Five toggle buttons act as one exclusive choice.
 * selectSource checks one of them and flips a three-page ViewFlipper to the constant page (0), the
 * list page (1) or the picker page (2), building a ChoiceAdapter over filtered sourceItems for the
 * list choices. setData must run first, since it stores sourceItems and restores a saved
 * DateValue, and getData turns the checked button and current selection back into a DateValue.
 */
package com.eldebex.smsparser.parser.view;

import app.ui.adapters.ChoiceAdapter;

import app.parser.ui3.DateSourceClickListener;
import app.parser.ui3.DateValue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DateSourceView extends RelativeLayout {
    public static final int DEFAULT_INDEX = 0;
    public ToggleButton constantButton;
    public ToggleButton groupButton;
    public ToggleButton groupTypeButton;
    public ToggleButton variableButton;
    public ToggleButton dateButton;
    public ViewFlipper flipper;
    public EmptyRecyclerView recyclerView;
    public DateTimePickerView datePicker;
    public ChoiceAdapter adapter;
    public ArrayList sourceItems;
    public Context context;

    public DateSourceView(Context context) {
        super(context);
        // Set before init, because init registers this listener on all five toggles.
        this.clickListener = new DateSourceClickListener(this, 1);
        init(context);
    }

    public DateSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.clickListener = new DateSourceClickListener(this, 0);
        init(context);
    }

    /**
     * Selects the adapter row whose entity id equals id, walking the current adapter's items in
     * order and stopping at the first match. With no adapter, a null id or no match, the selection
     * stays as it was, which right after showList is row 0.
     */
    public final void selectById(String id) {
        if (adapter == null || id == null) return;
        int i = 0;
        for (BaseEntity baseEntity : (List<BaseEntity>) adapter.items) {
            if (baseEntity.getId().equals(id)) {
                adapter.setSelectedPosition(i);
                break;
            }
            i++;
        }
    }

    /**
     * Inflates the layout into this view, binds the toggles, flipper, list and picker, and ends on
     * the date page via showDefault, so the view shows a sensible state before setData runs.
     */
    public final void init(Context context) {
        this.context = context;
        final View inflate = LayoutInflater.from(context).inflate(R.layout.date_source_view, this);
        this.constantButton = (ToggleButton) inflate.findViewById(R.id.constantButton);
        this.groupButton = (ToggleButton) inflate.findViewById(R.id.groupButton);
        this.groupTypeButton = (ToggleButton) inflate.findViewById(R.id.groupTypeButton);
        this.variableButton = (ToggleButton) inflate.findViewById(R.id.variableButton);
        this.dateButton = (ToggleButton) inflate.findViewById(R.id.dateButton);
        this.flipper = (ViewFlipper) inflate.findViewById(R.id.flipper);
        this.recyclerView = (EmptyRecyclerView) inflate.findViewById(R.id.recyclerList);
        this.datePicker = (DateTimePickerView) inflate.findViewById(R.id.datePicker);
        this.constantButton.setOnClickListener(this.clickListener);
        this.groupButton.setOnClickListener(this.clickListener);
        this.groupTypeButton.setOnClickListener(this.clickListener);
        this.variableButton.setOnClickListener(this.clickListener);
        this.dateButton.setOnClickListener(this.clickListener);
        this.recyclerView.getRecyclreView().setHasFixedSize(true);
        this.recyclerView.getRecyclreView().setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.getRecyclreView().setItemAnimator(null);
        this.recyclerView.setEmptyText(R.string.recyclerListEmptyHint);
        this.showDefault();
    }

    // Source type codes: 1 constant, 2 group, 3 group of type 3, 4 variable of type 3, anything else a fixed date
    public final void setData(ArrayList<BaseEntity> arrayList, DateValue dateValue, boolean b) {
        // sourceItems is stored before any selectSource call because selectSource falls back to
        // the date page while it is null, so a null list always ends on the default date page.
        this.sourceItems = arrayList;
        // When b is false the constant choice is hidden, and nothing in this class makes it
        // visible again.
        if (!b) this.constantButton.setVisibility(View.GONE);
        switch (dateValue.type) {
            case 1:
                this.selectSource(this.constantButton);
                return;
            case 2:
                this.selectSource(this.groupButton);
                // selectById runs after selectSource, whose showList has just built a fresh
                // adapter with row 0 selected, so the saved id overrides that default when it is
                // found.
                this.selectById(dateValue.text);
                return;
            case 3:
                this.selectSource(this.groupTypeButton);
                this.selectById(dateValue.text);
                return;
            case 4:
                this.selectSource(this.variableButton);
                this.selectById(dateValue.text);
                return;
            // Type 5, which getData writes for a fixed date, lands here along with any unknown
            // code; a null date keeps the picker's current value.
            default:
                this.selectSource(this.dateButton);
                final Calendar getDate = dateValue.date;
                if (getDate != null) this.datePicker.setDate(getDate);
        }
    }

    /**
     * Resets to the fixed-date choice: only dateButton is checked and the flipper shows page 2,
     * the picker.
     */
    public final void showDefault() {
        this.constantButton.setChecked(false);
        this.groupButton.setChecked(false);
        this.groupTypeButton.setChecked(false);
        this.variableButton.setChecked(false);
        this.dateButton.setChecked(true);
        this.flipper.setDisplayedChild(2);
    }

    /**
     * Page 1 is the list page. Each call replaces any earlier adapter with a new ChoiceAdapter,
     * and row 0 is selected so a list choice starts with its first entry picked.
     */
    public final void showList(ArrayList<BaseEntity> arrayList) {
        this.flipper.setDisplayedChild(1);

        this.adapter = new ChoiceAdapter(1, this.context, this.recyclerView, arrayList);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setSelectedPosition(0);
    }

    public final void selectSource(final ToggleButton toggleButton) {
        if (this.sourceItems == null) {
            showDefault();
            return;
        }
        this.constantButton.setChecked(false);
        this.groupButton.setChecked(false);
        this.groupTypeButton.setChecked(false);
        this.variableButton.setChecked(false);
        this.dateButton.setChecked(false);
        toggleButton.setChecked(true);
        // Starts empty. The constant and date cases set it to null so showList is skipped, while
        // the list cases fill it by filtering sourceItems; an empty filter result still reaches
        // showList and gives an empty adapter.
        ArrayList<BaseEntity> list = new ArrayList<>();
        switch (toggleButton.getId()) {
            case R.id.constantButton:
                list = null;
                this.flipper.setDisplayedChild(0);
                break;
            case R.id.dateButton:
                list = null;
                this.flipper.setDisplayedChild(2);
                break;
            case R.id.groupButton:
                Iterator<BaseEntity> iterator = this.sourceItems.iterator();
                while (iterator.hasNext()) {
                    final BaseEntity baseEntity = iterator.next();
                    if (baseEntity instanceof Group) {
                        list.add(baseEntity);
                    }
                }
                break;
            // Differs from the group case only by also requiring getType() == 3; entities of other
            // classes are skipped.
            case R.id.groupTypeButton:
                Iterator<BaseEntity> iterator2 = this.sourceItems.iterator();
                while (iterator2.hasNext()) {
                    final BaseEntity baseEntity2 = iterator2.next();
                    if (baseEntity2 instanceof Group) {
                        if (((Group) baseEntity2).getType() != 3) {
                            continue;
                        }
                        list.add(baseEntity2);
                    }
                }
                break;
            case R.id.variableButton:
                // Keeps only Variable entities whose getType() is 3.
                Iterator<BaseEntity> iterator3 = this.sourceItems.iterator();
                while (iterator3.hasNext()) {
                    final BaseEntity baseEntity3 = iterator3.next();
                    if (baseEntity3 instanceof Variable) {
                        if (((Variable) baseEntity3).getType() != 3) {
                            continue;
                        }
                        list.add(baseEntity3);
                    }
                }
                break;
            // A button with any other id is already checked above, but the flipper page and
            // adapter stay as they were.
            default:
                return;
        }
        if (list != null) showList(list);
    }

    /**
     * True when none of the three list choices is checked; when one is, the adapter must also
     * report a selected id. Example: groupButton checked with a row selected gives true.
     */
    public final boolean hasValidSelection() {
        return !this.groupButton.isChecked() && !this.groupTypeButton.isChecked() && !this.variableButton.isChecked() || this.adapter.getSelectedId() != null;
    }

    /**
     * Checks the toggles in a fixed order and uses the first checked one. List choices carry the
     * adapter's selected id in text, and the date choice carries the picker's date. With nothing
     * checked, the DateValue is returned as constructed.
     */
    public DateValue getData() {
        DateValue dateValue = new DateValue();
        if (this.constantButton.isChecked()) {
            dateValue.type = 1;
        } else if (this.groupButton.isChecked()) {
            dateValue.type = 2;
            dateValue.text = this.adapter.getSelectedId();
        } else if (this.groupTypeButton.isChecked()) {
            dateValue.type = 3;
            dateValue.text = this.adapter.getSelectedId();
        } else if (this.variableButton.isChecked()) {
            dateValue.type = 4;
            dateValue.text = this.adapter.getSelectedId();
        } else if (this.dateButton.isChecked()) {
            dateValue.type = 5;
            dateValue.date = this.datePicker.getDate();
        }
        return dateValue;
    }

    public final DateSourceClickListener clickListener;
}
