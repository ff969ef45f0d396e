/*
 * Receives a phone from the editor dialogs ParserEditFragment opens, adds it to that fragment's
 * parser and rebuilds the phone list. Kind 0 serves editing an existing phone and kind 1 the type
 * 2 phone created after the permission and USSD checks; both branches do the same.
 */
package app.parser.ui2;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Phone;

import java.util.ArrayList;

import editor.dialogs.ResultListener;

public final class PhoneSelectListener implements ResultListener {
   public final int kind;
   public final ParserEditFragment fragment;

   public PhoneSelectListener(ParserEditFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onColorPicked(int color) {
   }

   @Override
   public final void onEntitySelected2(BaseEntity entity) {
      switch(this.kind) {
      case 0:
         // refreshPhoneList resolves a contact name only for phones whose ContactName is still
         // null.
         this.fragment.parser.addPhone((Phone)entity);
         this.fragment.refreshPhoneList();
         break;
      default:
         this.fragment.parser.addPhone((Phone)entity);
         this.fragment.refreshPhoneList();
      }

   }

   @Override
   public final void onExpressionsSelected(ArrayList list) {
   }

   @Override
   public final void onTextChosen(String text) {
   }
}
