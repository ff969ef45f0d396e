/*
 * Color editor that combines a ColorView, a preview swatch and a hex text field. Listeners
 * attached in initViews respond to changes from the ColorView and the text field, and getColor
 * reads its value from the ColorView.
 */
package com.eldebex.smsparser.parser.view;

import app.input.ActionListener2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eldebex.smsparser.parser.view.color.ColorView;

import text.ValueTextWatcher;

import java.util.Locale;

public class ColorPickerView extends LinearLayout {
   public ColorView colorView;
   public View colorPreview;
   public EditText hexInput;

   public final void initViews(Context context) {
      View view = LayoutInflater.from(context).inflate(2131493128, this, true);
      this.colorView = (ColorView)view.findViewById(2131297040);
      this.colorPreview = view.findViewById(2131297069);
      this.hexInput = (EditText)view.findViewById(2131296521);
      this.colorView.setOnColorChangedListener((ActionListener2)(new ActionListener2(24, this)));
      this.hexInput.addTextChangedListener(new ValueTextWatcher(4, this));
   }

   public int getColor() {
      return this.colorView.getColor();
   }

   /**
    * Pushes one color into all three views. The hex text comes from Integer.toHexString,
    * uppercased with no zero padding, so -1 gives "FFFFFFFF" while 0x00FF0000 gives "FF0000".
    * setText also fires the text watcher added in initViews.
    */
   public void setColor(int color) {
      this.colorView.updateColor(color);
      this.colorPreview.setBackgroundColor(color);
      EditText input = this.hexInput;
      String hex = Integer.toHexString(color);
      String upperHex = hex.toUpperCase(Locale.ROOT);
      input.setText((CharSequence)upperHex);
   }

   public ColorPickerView(Context context) {
      super(context);
      this.initViews(context);
   }

   public ColorPickerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews(context);
   }
}
