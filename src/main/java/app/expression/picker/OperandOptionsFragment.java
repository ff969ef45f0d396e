/*
 * Fragment that lists operand choices as titled sections for an expression picker. newInstance
 * packs the operand and a dates flag into the arguments, and onCreate copies the flag into
 * datesEnabled. createMenuSections then builds the sections from the inherited listener.
 */
package app.expression.picker;

import android.os.Bundle;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import app.ui.items.ItemSection;

import java.util.ArrayList;

public class OperandOptionsFragment extends ExpressionPickerFragment {
   /**
    * Valid only after onCreate; until then it holds false.
    */
   public boolean datesEnabled;

   public static OperandOptionsFragment newInstance(ExpressionOperand operand, boolean datesEnabled) {
      OperandOptionsFragment fragment = new OperandOptionsFragment();
      Bundle arguments = new Bundle();
      arguments.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", operand);
      arguments.putBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED", datesEnabled);
      fragment.setArguments(arguments);
      return fragment;
   }

   @Override
   public final ArrayList createMenuSections() {
      ArrayList sections = new ArrayList();
      ExpressionCallbacks callbacks = this.listener;
      // With a null listener the first two sections are left out, and only the seven fixed
      // sections are added.
      if (callbacks != null) {
         ArrayList entities = callbacks.getEntities(1, false);
         // A root expression gets option lists of variants 2 and 3. Otherwise the two sections
         // list parsers from getEntities(1, false), one by groups and one by variables.
         if (this.listener.isRootExpression()) {
            sections.add(new ItemSection(2131886518, new OptionList(this, 2)));
            sections.add(new ItemSection(2131886529, new OptionList(this, 3)));
         } else {
            sections.add(new ItemSection(2131886518, new ParserItemList(entities, 0)));
            sections.add(new ItemSection(2131886529, new ParserItemList(entities, 1)));
         }
      }

      // These seven sections are added in this fixed order whatever the listener state.
      sections.add(new ItemSection(2131886500, new OptionList(this, 4)));
      sections.add(new ItemSection(2131886451, new OptionList(this, 5)));
      sections.add(new ItemSection(2131886447, new OptionList(this, 6)));
      sections.add(new ItemSection(2131886442, new OptionList(this, 7)));
      sections.add(new ItemSection(2131886491, new OptionList(this, 8)));
      sections.add(new ItemSection(2131886463, new OptionList(this, 0)));
      sections.add(new ItemSection(2131886464, new OptionList(this, 1)));
      return sections;
   }

   @Override
   public final String getTitle() {
      // getActivity() is null when the fragment is detached, so this must be called while
      // attached.
      return this.getActivity().getResources().getString(2131886786);
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.datesEnabled = getArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.DATES_ENABLED");
   }
}
