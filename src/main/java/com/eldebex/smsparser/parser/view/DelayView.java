/*
 * Wraps one numeric text field for a delay value, inflated from its layout, with a
 * ValueTextWatcher attached that receives this view.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import text.ValueTextWatcher;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.Extension;

public class DelayView extends LinearLayout {
    public DelayView(Context context) {
        super(context);
        setup(context);
    }

    public DelayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setup(context);
    }

    public final void setup(Context context) {
        this.delayInput = (EditText) LayoutInflater.from(context).inflate(R.layout.delay_view, this, true).findViewById(R.id.delayInput);
        this.delayInput.addTextChangedListener(new ValueTextWatcher(5, this));
        // The text is set after the watcher is added, so the watcher also sees the initial "0".
        this.delayInput.setText("0");
    }

    public Extension extension;
    public EditText delayInput;
}
