/*
 * Takes a date and its text from a picker and shows the text, highlighted, in the owning
 * OperandEditFragment's message view, then runs validation again. Both kind branches do the same
 * work, and the Date argument is not read.
 */
package app.parser.ui2;

import app.widget.ResultCallback;

import android.widget.TextView;

import java.util.Date;

public final class DateTextListener implements ResultCallback {
   public final int kind;
   public final SwitchDelegate fragment;

   public DateTextListener(SwitchDelegate fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onResult(Date date, String text) {
      switch(this.kind) {
      case 0:
         // The delegate's owner must be an OperandEditFragment, or this cast throws
         // ClassCastException.
         OperandEditFragment first = (OperandEditFragment)this.fragment.owner;
         first.messageView.setText(first.buildHighlighted(text), TextView.BufferType.SPANNABLE);
         first.updateValidation();
         break;
      default:
         OperandEditFragment other = (OperandEditFragment)this.fragment.owner;
         other.messageView.setText(other.buildHighlighted(text), TextView.BufferType.SPANNABLE);
         other.updateValidation();
      }

   }
}
