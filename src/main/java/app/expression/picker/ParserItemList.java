/*
 * Builds one group per parser in the given list. Variant 1 takes parsers with a non-null variables
 * list and uses the VariableTag overload; any other variant takes those with non-null groups and
 * uses the PeriodTag overload.
 */
package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.Parser;

import app.ui.items.ItemGroup;

import java.util.ArrayList;

public final class ParserItemList extends ArrayList {
   public ParserItemList(ArrayList entities, int variant) {
      if (variant != 1) {
         for (Object entity : entities) {
            Parser parser = (Parser)entity;
            if (parser.getGroups() != null) {
               this.add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser, (PeriodTag)null)));
            }
         }
         return;
      }
      for (Object entity : entities) {
         Parser parser = (Parser)entity;
         // Only null is excluded, so a parser with an empty variables list still gets a group.
         if (parser.getVariables() != null) {
            this.add(new ItemGroup(parser.getCaption(), new VariableMenuList(parser, (VariableTag)null)));
         }
      }

   }
}
