/*
 * Item list for one section of OperandOptionsFragment, filled entirely in the constructor; owner
 * keeps the fragment, and each OperandMenuList receives this list.
 */
package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.parser.actions.MiscUtils;
import app.ui.items.ItemGroup;

import java.util.ArrayList;

/**
 * Builds the item groups for one picker section. The variant picks which single OperandMenuList it
 * holds. Variant 3 also adds one group per other parser.
 */
public final class OptionList extends ArrayList {
   public final OperandOptionsFragment owner;

   public OptionList(OperandOptionsFragment fragment, int variant) {
      this.owner = fragment;
      // Each null argument carries only a static type, which makes Java pick a different
      // OperandMenuList constructor overload per variant; variant 0 and any unknown value fall to
      // the default.
      switch(variant) {
      case 1:
         this.add(new ItemGroup(new OperandMenuList(this, (Object)null)));
         break;
      case 2:
         this.add(new ItemGroup(new OperandMenuList(this)));
         break;
      case 3:
         this.add(new ItemGroup(new OperandMenuList(this, (MiscUtils)null)));
         // One group per other parser that has variables
         for (Object entity : fragment.listener.getEntities(1, true)) {
            Parser parser = (Parser)entity;
            // The current parser is the first entry of getEntities(1, false), fetched anew on each
            // pass; an empty list makes get(0) throw.
            BaseEntity current = (Parser)this.owner.listener.getEntities(1, false).get(0);
            // Example: with parsers A (current), B with two variables and C with none, only B gets
            // a group.
            if (!parser.getId().equals(current.getId()) && parser.getVariables() != null && parser.getVariables().size() > 0) {
               this.add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser, (ValueTag)null)));
            }
         }
         break;
      case 4:
         this.add(new ItemGroup(new OperandMenuList(this, (ConfirmTag)null)));
         break;
      case 5:
         this.add(new ItemGroup(new OperandMenuList(this, (GroupTag)null)));
         break;
      case 6:
         this.add(new ItemGroup(new OperandMenuList(this, (RangeTag)null)));
         break;
      case 7:
         this.add(new ItemGroup(new OperandMenuList(this, (ParserTag)null)));
         break;
      case 8:
         this.add(new ItemGroup(new OperandMenuList(this, (ConstantTag)null)));
         break;
      default:
         this.add(new ItemGroup(new OperandMenuList(this, 0)));
      }

   }
}
