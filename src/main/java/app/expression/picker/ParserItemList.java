package app.expression.picker;

import com.eldebex.smsparser.parser.entities.models.Parser;

import menu.ItemGroup;

import java.util.ArrayList;

public final class ParserItemList extends ArrayList {
   /**
    * Variant 1 lists parsers with non-null variables, and any other value lists parsers with
    * non-null groups. Only null is excluded, so empty collections still get a group.
    */
   public ParserItemList(ArrayList entities, int variant) {
      if (variant != 1) {
         for (Object entity : entities) {
            Parser parser = (Parser)entity;
            if (parser.getGroups() != null) {
               this.add(new ItemGroup(parser.getCaption(), new ParserEntryList(parser, (GroupOperandPicker)null)));
            }
         }
         return;
      }
      for (Object entity : entities) {
         Parser parser = (Parser)entity;
         if (parser.getVariables() != null) {
            this.add(new ItemGroup(parser.getCaption(), new ParserEntryList(parser, (VariableOperandPicker)null)));
         }
      }

   }
}
