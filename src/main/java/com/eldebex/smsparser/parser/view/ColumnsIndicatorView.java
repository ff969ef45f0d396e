/*
 * Container holding a row of indicator views; set adds or removes items at the end until their
 * count equals the number asked for.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ColumnsIndicatorView extends RelativeLayout {
   public final Context context;
   public final LinearLayout indicatorContainer;

   /**
    * The child count is re-read after each change instead of counted down, so the loops stop
    * exactly at size. For example, from 5 children set(2) removes the last three, while from 1
    * child set(4) inflates three items. Each inflate call with the container as root attaches one
    * new child. set(0) removes every indicator.
    */
   public void set(int size) {
      int childCount = this.indicatorContainer.getChildCount();
      if (childCount > size) {
         while(childCount > size) {
            this.indicatorContainer.removeViewAt(childCount - 1);
            childCount = this.indicatorContainer.getChildCount();
         }
      } else if (childCount < size) {
         LayoutInflater inflater = LayoutInflater.from(this.context);

         while(childCount < size) {
            inflater.inflate(2131493129, (ViewGroup)this.indicatorContainer);
            childCount = this.indicatorContainer.getChildCount();
         }
      }

   }

   public ColumnsIndicatorView(Context context) {
      super(context);
      this.context = context;
      this.indicatorContainer = (LinearLayout)LayoutInflater.from(context).inflate(2131493130, this).findViewById(2131296600);
   }

   public ColumnsIndicatorView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      this.indicatorContainer = (LinearLayout)LayoutInflater.from(context).inflate(2131493130, this).findViewById(2131296600);
   }
}
