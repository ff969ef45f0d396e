/*
 * Wraps the four radio buttons of stat_calc_type_picker and converts between the checked button
 * and a type number from 1 to 4.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.eldebex.smsparser.parser.R;

public class StatisticCalculationTypeView extends LinearLayout {

    /**
     * Looked up by id in initView; getType and setType use all four without null checks.
     */
    public RadioButton typeButton1;
    public RadioButton typeButton2;
    public RadioButton typeButton3;
    public RadioButton typeButton4;

    public StatisticCalculationTypeView(Context context) {
        super(context);
        initView(context);
    }

    public StatisticCalculationTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view =  inflater.inflate(R.layout.stat_calc_type_picker, this, true);

        typeButton1 = view.findViewById(R.id.type1);
        typeButton2 = view.findViewById(R.id.type2);
        typeButton3 = view.findViewById(R.id.type3);
        typeButton4 = view.findViewById(R.id.type4);
    }

    /**
     * Tests the buttons in order 1 to 4 and returns the first checked one, so if several were
     * checked the lowest wins; with none checked it returns 0.
     */
    public int getType() {
        if (typeButton1.isChecked()) {
            return 1;
        } else if (typeButton2.isChecked()) {
            return 2;
        } else if (typeButton3.isChecked()) {
            return 3;
        } else if (typeButton4.isChecked()) {
            return 4;
        }
        return 0;
    }

    /**
     * 0 is mapped to the first button, so calling setType(getType()) on an empty picker selects
     * type 1; values outside 0 to 4, such as 7, leave the buttons unchanged.
     */
    public void setType(int type) {
        RadioButton button = null;

        switch (type) {
            case 0:
            case 1: button = typeButton1;
                    break;
            case 2: button = typeButton2;
                    break;
            case 3: button = typeButton3;
                    break;
            case 4: button = typeButton4;
                    break;
        }

        if (button != null) {
            button.setChecked(true);
        }
    }
}
