/*
 * Clickable span over a fixed range of an OperandEditFragment's message. Tapping it asks the
 * parser engine for a match pattern for that range and puts the result in the value input.
 */
package app.parser.ui2;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.widget.SmsParserEngine;

public final class TextRangeClickSpan extends ClickableSpan {
   public final OperandEditFragment owner;
   public final SmsParserEngine formatter;
   public final int start;
   public final int end;

   public TextRangeClickSpan(OperandEditFragment owner, SmsParserEngine formatter, int start, int end) {
      super();
      this.owner = owner;
      this.formatter = formatter;
      this.start = start;
      this.end = end;
   }

   @Override
   public final void onClick(View view) {
      TextView valueView = this.owner.valueInput;
      // The message is read again on each click, while the range stays as set when the span was
      // created.
      String message = this.owner.messageView.getText().toString();
      int from = this.start;
      int to = this.end;
      valueView.setText(this.formatter.buildMatchRegex(from, message, to));
   }
}
