/*
 * Picker for a value from 1 to 7, shown as seven mutually exclusive toggle buttons, with 0 meaning
 * none is checked. get reads the value from whichever toggle is checked, and set checks the
 * matching toggle through selectOnly. A shared click listener handles taps. It is created in each
 * constructor before initViews so that initViews can attach it to all seven toggles.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import app.parser.ui3.DateDiffClickListener;

public class DateDiffView extends RelativeLayout {
   /**
    * What get returns when no toggle is checked.
    */
   public static final int DEFAULT_VALUE = 0;
   public ToggleButton firstOptionToggle;
   public ToggleButton secondOptionToggle;
   public ToggleButton thirdOptionToggle;
   public ToggleButton fourthOptionToggle;
   public ToggleButton fifthOptionToggle;
   public ToggleButton sixthOptionToggle;
   public ToggleButton seventhOptionToggle;
   public final DateDiffClickListener clickListener;

   public final void initViews(Context context) {
      View view = LayoutInflater.from(context).inflate(2131493131, this);
      this.firstOptionToggle = (ToggleButton)view.findViewById(2131296405);
      this.secondOptionToggle = (ToggleButton)view.findViewById(2131296378);
      this.thirdOptionToggle = (ToggleButton)view.findViewById(2131296404);
      this.fourthOptionToggle = (ToggleButton)view.findViewById(2131296364);
      this.fifthOptionToggle = (ToggleButton)view.findViewById(2131296373);
      this.sixthOptionToggle = (ToggleButton)view.findViewById(2131296377);
      this.seventhOptionToggle = (ToggleButton)view.findViewById(2131296396);
      this.firstOptionToggle.setOnClickListener(this.clickListener);
      this.secondOptionToggle.setOnClickListener(this.clickListener);
      this.thirdOptionToggle.setOnClickListener(this.clickListener);
      this.fourthOptionToggle.setOnClickListener(this.clickListener);
      this.fifthOptionToggle.setOnClickListener(this.clickListener);
      this.sixthOptionToggle.setOnClickListener(this.clickListener);
      this.seventhOptionToggle.setOnClickListener(this.clickListener);
   }

   /**
    * Unchecks every toggle before checking the given one, since ToggleButtons have no grouping of
    * their own. This keeps at most one toggle checked for get to read.
    */
   public final void selectOnly(ToggleButton toggle) {
      this.firstOptionToggle.setChecked(false);
      this.secondOptionToggle.setChecked(false);
      this.thirdOptionToggle.setChecked(false);
      this.fourthOptionToggle.setChecked(false);
      this.fifthOptionToggle.setChecked(false);
      this.sixthOptionToggle.setChecked(false);
      this.seventhOptionToggle.setChecked(false);
      toggle.setChecked(true);
   }

   /**
    * Checks the toggles in order and returns the number of the first one checked, so if several
    * were checked the lowest wins. For example, after set(5) only the fifth toggle is checked and
    * get returns 5.
    */
   public int get() {
      byte value;
      if (this.firstOptionToggle.isChecked()) {
         value = 1;
      } else if (this.firstOptionToggle.isChecked()) {
         value = 1;
      } else if (this.secondOptionToggle.isChecked()) {
         value = 2;
      } else if (this.thirdOptionToggle.isChecked()) {
         value = 3;
      } else if (this.fourthOptionToggle.isChecked()) {
         value = 4;
      } else if (this.fifthOptionToggle.isChecked()) {
         value = 5;
      } else if (this.sixthOptionToggle.isChecked()) {
         value = 6;
      } else if (this.seventhOptionToggle.isChecked()) {
         value = 7;
      } else {
         value = 0;
      }

      return value;
   }

   /**
    * Values outside 1 to 7 return before selectOnly, so set(0) or set(9) leaves the current
    * selection in place rather than clearing it, and get still returns the old value.
    */
   public void set(int value) {
      ToggleButton toggle;
      switch (value) {
         case 1:
            toggle = this.firstOptionToggle;
            break;
         case 2:
            toggle = this.secondOptionToggle;
            break;
         case 3:
            toggle = this.thirdOptionToggle;
            break;
         case 4:
            toggle = this.fourthOptionToggle;
            break;
         case 5:
            toggle = this.fifthOptionToggle;
            break;
         case 6:
            toggle = this.sixthOptionToggle;
            break;
         case 7:
            toggle = this.seventhOptionToggle;
            break;
         default:
            return;
      }

      this.selectOnly(toggle);
   }

   public DateDiffView(Context context) {
      super(context);
      this.clickListener = new DateDiffClickListener(this, 1);
      this.initViews(context);
   }

   public DateDiffView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.clickListener = new DateDiffClickListener(this, 0);
      this.initViews(context);
   }
}
