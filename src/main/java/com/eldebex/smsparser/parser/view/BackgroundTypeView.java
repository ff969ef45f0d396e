/*
 * Editor for the background settings of an Extension. Three mutually exclusive toggles (default,
 * color, scale) switch a ViewFlipper between pages 0, 1 and 2, and radio buttons choose an image
 * scale mode. The listeners are built in the constructors before initViews so that initViews can
 * attach them. The caller assigns extension before calling updateImage or getData, and getData
 * then rewrites parameters 3, 27 and 28 of that same Extension according to the checked toggle.
 * The radio choice is encoded by getScale as 1 to 4 and reused by updateImage for the preview and
 * by getData for storage.
 */
package com.eldebex.smsparser.parser.view;

import app.input.ActionListener2;

import app.parser.ui.CallbackAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import app.parser.ui3.BackgroundTypeClickListener;
import app.parser.ui3.BackgroundTypeCheckedListener;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;

public class BackgroundTypeView extends RelativeLayout {
   /**
    * The value getScale returns when no scale radio button is checked.
    */
   public static final int DEFAULT_VALUE = 0;
   public ViewFlipper flipper;
   public ToggleButton defaultToggle;
   public ToggleButton colorToggle;
   public ToggleButton scaleToggle;
   public RadioButton centerRadio;
   public RadioButton fitCenterRadio;
   public RadioButton centerCropRadio;
   public RadioButton fitXyRadio;
   public ColorPickerView colorPicker;
   public ImageView imagePreview;
   public ActionListener2 listener;
   public Extension extension;
   public final BackgroundTypeClickListener toggleClickListener;
   public final CallbackAdapter menuActionListener;
   public final BackgroundTypeCheckedListener scaleCheckListener;

   public final void initViews(Context context) {
      View view = LayoutInflater.from(context).inflate(2131493125, this);
      this.defaultToggle = (ToggleButton)view.findViewById(2131296380);
      this.colorToggle = (ToggleButton)view.findViewById(2131296359);
      this.scaleToggle = (ToggleButton)view.findViewById(2131296374);
      this.colorPicker = (ColorPickerView)view.findViewById(2131297041);
      this.imagePreview = (ImageView)view.findViewById(2131296591);
      this.centerRadio = (RadioButton)view.findViewById(2131296828);
      this.fitCenterRadio = (RadioButton)view.findViewById(2131296830);
      this.centerCropRadio = (RadioButton)view.findViewById(2131296829);
      this.fitXyRadio = (RadioButton)view.findViewById(2131296831);
      this.flipper = (ViewFlipper)view.findViewById(2131297050);
      this.defaultToggle.setOnClickListener(this.toggleClickListener);
      this.colorToggle.setOnClickListener(this.toggleClickListener);
      this.scaleToggle.setOnClickListener(this.toggleClickListener);
      MenuButtonView menuButton = (MenuButtonView)view.findViewById(2131296383);
      menuButton.setActionListener(this.menuActionListener);
      ((RadioGroup)view.findViewById(2131296838)).setOnCheckedChangeListener(this.scaleCheckListener);
      // -1 is the ARGB int 0xFFFFFFFF, opaque white, so the picker starts white and its hex field
      // shows FFFFFFFF.
      this.colorPicker.setColor(-1);
   }

   /**
    * ToggleButtons do not group themselves, so every toggle is cleared first to keep just one
    * checked. The flipper page follows the chosen toggle's id, and an unknown id checks the toggle
    * without moving the flipper.
    */
   public final void selectToggle(ToggleButton toggle) {
      this.defaultToggle.setChecked(false);
      this.colorToggle.setChecked(false);
      this.scaleToggle.setChecked(false);
      toggle.setChecked(true);
      int id = toggle.getId();
      if (id != 2131296380) {
         if (id == 2131296359) {
            this.flipper.setDisplayedChild(1);
         } else if (id == 2131296374) {
            this.flipper.setDisplayedChild(2);
         }
      } else {
         this.flipper.setDisplayedChild(0);
      }

   }

   /**
    * Maps the checked radio button to a code: center 1, fit center 2, center crop 3, fit xy 4,
    * none 0. For example, a checked fit-center button gives 2, which updateImage turns into
    * FIT_CENTER and getData stores as parameter 28.
    */
   private int getScale() {
      byte scale;
      if (this.centerRadio.isChecked()) {
         scale = 1;
      } else if (this.centerCropRadio.isChecked()) {
         scale = 3;
      } else if (this.fitCenterRadio.isChecked()) {
         scale = 2;
      } else if (this.fitXyRadio.isChecked()) {
         scale = 4;
      } else {
         scale = 0;
      }

      return scale;
   }

   public final void updateImage() {
      // The bitmap is cleared first so that a failed load leaves an empty preview rather than the
      // previous image.
      this.imagePreview.setImageBitmap((Bitmap)null);
      int scale = this.getScale();
      // Code 0 matches no case and leaves the ImageView's current scale type unchanged.
      switch (scale) {
         case 1:
            this.imagePreview.setScaleType(ImageView.ScaleType.CENTER);
            break;
         case 2:
            this.imagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            break;
         case 3:
            this.imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            break;
         case 4:
            this.imagePreview.setScaleType(ImageView.ScaleType.FIT_XY);
      }

      Parameter parameter = this.extension.getParameter(27);

      // If parameter 27 is missing, parameter is null and the getValue call throws inside this
      // try. The error is only printed, and the preview stays empty.
      try {
         Bitmap bitmap = App.services.getFileStorage().loadImage(parameter.getValue());
         this.imagePreview.setImageBitmap(bitmap);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Changes and returns the bound Extension rather than a copy. Default removes parameters 3, 27
    * and 28. Color removes 27 and 28 and stores the picker color in 3. Scale removes 3 and stores
    * the getScale code in 28 while keeping 27. With no toggle checked, the Extension is returned
    * untouched.
    */
   public Extension getData() {
      if (this.defaultToggle.isChecked()) {
         this.extension.deleteParameter(3);
         this.extension.deleteParameter(27);
         this.extension.deleteParameter(28);
      } else if (this.colorToggle.isChecked()) {
         this.extension.deleteParameter(27);
         this.extension.deleteParameter(28);
         this.extension.setParameter(3, this.colorPicker.getColor());
      } else if (this.scaleToggle.isChecked()) {
         this.extension.deleteParameter(3);
         int scale = this.getScale();
         this.extension.setParameter(28, scale);
      }

      return this.extension;
   }

   public BackgroundTypeView(Context context) {
      super(context);
      this.toggleClickListener = new BackgroundTypeClickListener(this, 0);
      this.menuActionListener = new CallbackAdapter(12, this);
      this.scaleCheckListener = new BackgroundTypeCheckedListener(this);
      this.initViews(context);
   }

   public BackgroundTypeView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.toggleClickListener = new BackgroundTypeClickListener(this, 1);
      this.menuActionListener = new CallbackAdapter(12, this);
      this.scaleCheckListener = new BackgroundTypeCheckedListener(this);
      this.initViews(context);
   }
}
