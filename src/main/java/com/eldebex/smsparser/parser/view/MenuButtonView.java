/*
 * Builds a button-like layout by inflating circle_menu_button into itself, fills its label from
 * XML attributes, and switches the label between a theme colour and grey as the view is enabled or
 * disabled. Clicks go to an OperandClickListener built with this view and the context, and the
 * listener passed to setActionListener is kept in a public field.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldebex.smsparser.parser.R;

import app.parser.ui3.ButtonActionListener;

import app.expression.operand.OperandClickListener;

public class MenuButtonView extends RelativeLayout {

    /**
     * Set in initView, which both constructors call; setEnabled and setText use it directly, so
     * they need initView to have run first.
     */
    public TextView label;
    public ButtonActionListener actionListener;

    public MenuButtonView(Context context) {
        super(context);
        initView(context, null);
    }

    public MenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so view is this layout itself and the
        // click listener below is set on the whole button.
        final View view =  inflater.inflate(R.layout.circle_menu_button, this, true);

        label = view.findViewById(R.id.label);

        // Only the XML constructor supplies attrs; the code-only constructor keeps the text and
        // colour from the layout file.
        if (attrs != null) {
            // labelText is the label text and labelColor is its colour. The
            // array must be recycled once read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuButtonView);
            String labelText = a.getString(R.styleable.MenuButtonView_labelText);
            if (labelText != null && !labelText.isEmpty()) {
                label.setText(labelText);
            }

            // 0 serves as the "not set" marker, so a colour attribute that resolves to fully
            // transparent (0) is also ignored and the layout's colour stays.
            int labelTextColorDefaultColor = 0;
            int labelTextColor = a.getColor(R.styleable.MenuButtonView_labelColor, labelTextColorDefaultColor);
            if (labelTextColor != labelTextColorDefaultColor) {
                label.setTextColor(labelTextColor);
            }

            a.recycle();
        }

        view.setOnClickListener(new OperandClickListener(this, 4, context));
    }

    public void setActionListener(ButtonActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        int labelTextColor;
        if (enabled) {
            Context context = getContext();
            // resolve the text color from the theme attribute
            TypedArray a = context.obtainStyledAttributes((AttributeSet) null, new int[]{R.attr.textColorLabel});
            try {
                int labelTextColorDefaultColor = 0;
                labelTextColor = a.getColor(0, labelTextColorDefaultColor);
            } finally {
                a.recycle();
            }
        } else {
            // The disabled colour is fixed and does not come from the theme.
            labelTextColor = Color.GRAY;
        }
        label.setTextColor(labelTextColor);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
