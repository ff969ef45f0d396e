/*
 * Editor for the click action of an Extension, kept in parameter 29 as a code 1 to 4, with
 * parameter 30 holding a selected entity id for codes 3 and 4. Four mutually exclusive toggles
 * pick the code: default and manual show flipper page 0, while the two list toggles show page 1
 * with a fresh ItemAdapter over firstList or secondList. bindExtension stores the lists and the
 * Extension and restores the toggle and selection from the parameters. It has to run before
 * getData, which writes back into that Extension.
 */
package com.eldebex.smsparser.parser.view;

import app.ui.adapters.ItemAdapter;

import recycler.BaseEntityAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.parser.ui3.ClickActionListener;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import app.settings.ToastHelper;

public class ClickActionView extends RelativeLayout {
   public static final int DEFAULT_VALUE = 0;
   public Extension extension;
   public ToggleButton defaultToggle;
   public ArrayList firstList;
   public ArrayList secondList;
   public ItemAdapter adapter;
   public EmptyRecyclerView recyclerView;
   public ToggleButton manualToggle;
   public ToggleButton firstListToggle;
   public ToggleButton secondListToggle;
   public ViewFlipper flipper;
   /**
    * Kept so that showList can build adapters after construction.
    */
   public Context context;
   public final ClickActionListener toggleClickListener;

   public final void initViews(Context context) {
      this.context = context;
      View view = LayoutInflater.from(context).inflate(2131493127, this);
      this.defaultToggle = (ToggleButton)view.findViewById(2131296370);
      this.manualToggle = (ToggleButton)view.findViewById(2131296381);
      this.firstListToggle = (ToggleButton)view.findViewById(2131296395);
      this.secondListToggle = (ToggleButton)view.findViewById(2131296390);
      this.flipper = (ViewFlipper)view.findViewById(2131297050);
      this.recyclerView = (EmptyRecyclerView)view.findViewById(2131296533);
      this.defaultToggle.setOnClickListener(this.toggleClickListener);
      this.manualToggle.setOnClickListener(this.toggleClickListener);
      this.firstListToggle.setOnClickListener(this.toggleClickListener);
      this.secondListToggle.setOnClickListener(this.toggleClickListener);
      this.recyclerView.getRecyclreView().setHasFixedSize(true);
      this.recyclerView.getRecyclreView().setLayoutManager(new LinearLayoutManager(this.context));
      this.recyclerView.getRecyclreView().setItemAnimator(null);
      this.recyclerView.setEmptyText(2131886367);
      // The view starts on the default toggle and page 0 until bindExtension restores the stored
      // choice.
      this.defaultToggle.setChecked(true);
      this.manualToggle.setChecked(false);
      this.firstListToggle.setChecked(false);
      this.secondListToggle.setChecked(false);
      this.flipper.setDisplayedChild(0);
   }

   /**
    * Clearing all four toggles first keeps exactly one checked. For a list toggle, showList builds
    * a new adapter each time, so reselecting a list resets its selection to position 0.
    */
   public final void selectToggle(ToggleButton toggle) {
      this.defaultToggle.setChecked(false);
      this.manualToggle.setChecked(false);
      this.firstListToggle.setChecked(false);
      this.secondListToggle.setChecked(false);
      toggle.setChecked(true);
      int id = toggle.getId();
      if (id != 2131296370 && id != 2131296381) {
         ArrayList list;
         if (id == 2131296395) {
            list = this.firstList;
            this.showList(list);
         } else if (id == 2131296390) {
            list = this.secondList;
            this.showList(list);
         }
      } else {
         this.flipper.setDisplayedChild(0);
      }

   }

   public final void showList(ArrayList list) {
      this.flipper.setDisplayedChild(1);
      this.adapter = new ItemAdapter(this.context, null, this.recyclerView, list);
      this.recyclerView.setAdapter(this.adapter);
      this.adapter.setSelectedPosition(0);
   }

   /**
    * Searches the adapter's items in order and selects the first entity whose id equals the given
    * id. A null id or a missing adapter does nothing, and no match keeps whatever position was
    * already selected.
    */
   public final void selectEntryById(String id) {
      BaseEntityAdapter entityAdapter = this.adapter;
      if (entityAdapter != null && id != null) {
         int position = 0;

         for (BaseEntity entity : (List<BaseEntity>)entityAdapter.items) {
            if (entity.getId().equals(id)) {
               this.adapter.setSelectedPosition(position);
               return;
            }

            ++position;
         }
      }

   }

   /**
    * Writes the code for the checked toggle into parameter 29. The list codes also store the
    * adapter's selected id in 30, and the other codes remove 30. Default writes 1, which
    * bindExtension reads back as default, the same as a missing parameter. For example, the first
    * list with entity "a1" selected gives 29 = 3 and 30 = "a1".
    */
   public Extension getData() {
      if (this.defaultToggle.isChecked()) {
         this.extension.setParameter(29, 1);
         this.extension.deleteParameter(30);
      } else if (this.manualToggle.isChecked()) {
         this.extension.setParameter(29, 2);
         this.extension.deleteParameter(30);
      } else if (this.firstListToggle.isChecked()) {
         this.extension.setParameter(29, 3);
         this.extension.setParameter(30, this.adapter.getSelectedId());
      } else if (this.secondListToggle.isChecked()) {
         this.extension.setParameter(29, 4);
         this.extension.setParameter(30, this.adapter.getSelectedId());
      }

      return this.extension;
   }

   /**
    * Returns false and shows a toast when the first list toggle is checked with nothing selected.
    * Every other state passes.
    */
   public final boolean validateSelection() {
      if (this.firstListToggle.isChecked() && this.adapter.getSelectedId() == null) {
         ContextProvider holder = ToastHelper.PROVIDER;
         Context appContext = AppContextHolder.context;
         ((ToastHelper)holder.getInstance(appContext)).showResource(2131886244);
         return false;
      }

      return true;
   }

   public final void bindExtension(ArrayList firstList, ArrayList secondList, Extension extension) {
      this.firstList = firstList;
      this.secondList = secondList;
      this.extension = extension;
      Parameter actionParameter = extension.getParameter(29);
      int actionType;
      if (actionParameter != null) {
         // A non-numeric value makes parseInt throw NumberFormatException out of this method. A
         // missing parameter becomes 0, which falls to the default case.
         actionType = Integer.parseInt(actionParameter.getValue());
      } else {
         actionType = 0;
      }

      ToggleButton toggle;
      Parameter idParameter;
      switch (actionType) {
         case 2:
            toggle = this.manualToggle;
            this.selectToggle(toggle);
            return;
         case 3:
            // selectToggle runs first because it creates the adapter through showList, and
            // selectEntryById searches that adapter. In the reverse order the search would run on
            // the previous adapter or on none.
            toggle = this.firstListToggle;
            this.selectToggle(toggle);
            idParameter = extension.getParameter(30);
            if (idParameter != null) {
               this.selectEntryById(idParameter.getValue());
            }

            return;
         case 4:
            toggle = this.secondListToggle;
            this.selectToggle(toggle);
            idParameter = extension.getParameter(30);
            if (idParameter != null) {
               this.selectEntryById(idParameter.getValue());
            }

            return;
         default:
            toggle = this.defaultToggle;
            this.selectToggle(toggle);
      }
   }

   public ClickActionView(Context context) {
      super(context);
      this.toggleClickListener = new ClickActionListener(this, 1);
      this.initViews(context);
   }

   public ClickActionView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.toggleClickListener = new ClickActionListener(this, 0);
      this.initViews(context);
   }
}
