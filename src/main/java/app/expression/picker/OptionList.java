package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import editor.ExpressionEditor;
import menu.ItemGroup;

import java.util.ArrayList;

/**
 * Builds the item groups for one picker section. The variant picks which single OperandItemList it
 * holds. Variant 3 also adds one group per other parser.
 */
public final class OptionList extends ArrayList {
   public final OperandOptionsFragment owner;

   public OptionList(OperandOptionsFragment fragment, int variant) {
      this.owner = fragment;
      switch(variant) {
      case 1:
         this.add(new ItemGroup(new OperandItemList(this, (Object)null)));
         break;
      case 2:
         this.add(new ItemGroup(new OperandItemList(this)));
         break;
      case 3:
         this.add(new ItemGroup(new OperandItemList(this, (ExpressionEditor)null)));
         // One group per other parser that has variables
         for (Object entity : fragment.callbacks.getEntities(1, true)) {
            Parser parser = (Parser)entity;
            // The current parser is the first entry of getEntities(1, false), fetched again on
            // every pass. get(0) throws if that list is empty.
            BaseEntity current = (Parser)this.owner.callbacks.getEntities(1, false).get(0);
            // Skips the current parser itself and any parser whose variables are null or empty.
            if (!parser.getId().equals(current.getId()) && parser.getVariables() != null && parser.getVariables().size() > 0) {
               this.add(new ItemGroup(parser.getCaption(), new ParserEntryList(parser, (ExpressionEditor)null)));
            }
         }
         break;
      case 4:
         this.add(new ItemGroup(new OperandItemList(this, (ConstantOperandPicker)null)));
         break;
      case 5:
         this.add(new ItemGroup(new OperandItemList(this, (FunctionOperandPicker)null)));
         break;
      case 6:
         this.add(new ItemGroup(new OperandItemList(this, (LogicOperandPicker)null)));
         break;
      case 7:
         this.add(new ItemGroup(new OperandItemList(this, (DateOperandPicker)null)));
         break;
      case 8:
         this.add(new ItemGroup(new OperandItemList(this, (ConditionOperandPicker)null)));
         break;
      // Used for variant 0 and for any value not listed above.
      default:
         this.add(new ItemGroup(new OperandItemList(this, 0)));
      }

   }
}
