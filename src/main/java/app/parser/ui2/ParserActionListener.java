/*
 * Handles a button on an OperandEditFragment according to kind. The phone branch needs the
 * fragment's callback, through which it reaches ParserActivity's current parser, pushes a step and
 * shows the picker with the activity as target; with a null callback nothing happens. The other
 * branch orders the selection in messageView and passes it with the message text to the parser
 * engine's buildMatchRegex, whose result replaces valueInput.
 */
package app.parser.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.os.Bundle;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;

import java.util.ArrayList;

import app.parser.actions.ParserDialogHandler;
import app.settings.ToastHelper;
import app.parser.ui3.ButtonActionListener;


import app.core.AppContextHolder;
import app.core.ContextProvider;

/**
 * Kind 0 opens PhoneSelectFragment with the parser's phones. Any other kind builds an expression
 * from the text selected in the message view.
 */
public final class ParserActionListener implements ButtonActionListener {
   public final int kind;
   public final OperandEditFragment fragment;

   public ParserActionListener(OperandEditFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onAction() {
	  switch(this.kind) {
         case 0: {
            final ParserDialogHandler listener = this.fragment.callback;
            if (listener != null) {
               this.fragment.getEntity();

               final int activeTab              = ParserActivity.initialTab;
               final ParserActivity activity	= listener.activity;
               Parser parser                    = activity.findCurrentParser();
               final ArrayList<Phone> instances	= new ArrayList<Phone>();

               // Only phones of type 1 are passed on
               if(parser.getPhones() != null){

                  for(final Phone item: parser.getPhones()){

                     if(item.getType() == 1)
                        instances.add(item);
                  }
               }

               activity.pushStep(null);

               final PhoneSelectFragment frag = new PhoneSelectFragment();

               Bundle args	= new Bundle();
               // The parser edit fragments read their entity from this same extra key in onCreate;
               // here it carries the filtered phone list, which may be empty.
               args.putParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY", instances);

               frag.setArguments(args);
               // Picks made in the new fragment go to the activity's onVariableRemoved handler,
               // not back to this listener.
               frag.listener = activity.onVariableRemoved;

               activity.showFragment(frag);
            }
            break;
         }

         default: {
            int start;
            // start takes the smaller and end the larger selection offset, so a backward drag from
            // 10 to 4 still gives start 4 and end 10.
            if (this.fragment.messageView.getSelectionStart() < this.fragment.messageView.getSelectionEnd()) {
               start = this.fragment.messageView.getSelectionStart();
            } else {
               start = this.fragment.messageView.getSelectionEnd();
            }

            int end;
            if (this.fragment.messageView.getSelectionStart() > this.fragment.messageView.getSelectionEnd()) {
               end = this.fragment.messageView.getSelectionStart();
            } else {
               end = this.fragment.messageView.getSelectionEnd();
            }

            // TextView reports -1 for both offsets when there is no selection, which leads to the
            // toast branch.
            if (start >= 0 && end >= 0) {
               this.fragment.valueInput.setText(App.services.getParserEngine().buildMatchRegex(start, this.fragment.messageView.getText().toString(), end));
            } else {
               ContextProvider	provider	= ToastHelper.PROVIDER;
               Context context			    = AppContextHolder.context;

               if(context == null) {
                  // This call always throws; the throw null after it only marks the branch as
                  // ending for the compiler.
                  Intrinsics.throwUninitializedPropertyAccessException("context");
                  throw null;
               }

               ((ToastHelper)provider.getInstance(context)).showResource(R.string.selection_invalid);
            }
         }
      }

   }
}
