/*
 * Serves ParserEditFragment as two kinds of dialog callback. Confirming the back-navigation dialog
 * resets the parser handler when one is attached. A phone returned from the add-phone editor is
 * added to the parser, and the list is rebuilt. The remaining callbacks are empty.
 */
package app.parser.ui2;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Phone;

import java.util.ArrayList;

import app.parser.actions.ParserMediaHandler;
import editor.dialogs.ConfirmationCallback;
import editor.dialogs.ResultListener;

public final class ParserPhoneListener implements ResultListener, ConfirmationCallback {
   public final ParserEditFragment fragment;

   public ParserPhoneListener(ParserEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onColorPicked(int color) {
   }

   @Override
   public final void onConfirm() {
      ParserMediaHandler listener = this.fragment.parserListener;
      if (listener != null) {
         listener.reset();
      }

   }

   @Override
   public final void onEntitySelected2(BaseEntity entity) {
      // The cast expects the editor to return a Phone; refreshPhoneList then looks up a contact
      // name for it if it has none.
      this.fragment.parser.addPhone((Phone)entity);
      this.fragment.refreshPhoneList();
   }

   @Override
   public final void onExpressionsSelected(ArrayList list) {
   }

   @Override
   public final void onTextChosen(String text) {
   }
}
