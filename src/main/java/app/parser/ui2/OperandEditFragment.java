/*
 * Lets the user edit one expression operand's value and test it against a sample message. The
 * message is shown with spans over dates, times and numbers, and the result view shows what the
 * current value extracts from that message. onCreate takes the operand and message from the
 * arguments, and onCreateView fills the views. getEntity writes the input back into that same
 * operand object, and onResult hands it to the callback once validation succeeds.
 */
package app.parser.ui2;

import layout.InflateOptions;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.export.AppSettings;
import app.parser.actions.ParserDialogHandler;
import app.widget.SmsParserEngine;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.view.MenuButtonView;
import editor.dialogs.ConfirmDialog;
import text.ValueTextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperandEditFragment extends ParserFragmentBase {
    public final ParserActionListener firstActionListener = new ParserActionListener(this, 0);
    public final SwitchDelegate secondActionListener = new SwitchDelegate(1, this);
    public final ParserActionListener thirdActionListener = new ParserActionListener(this, 1);

    public static final int defaultIndex = 0;
    public ExpressionOperand operand;
    /**
     * Set from outside and cleared in onDestroyView; its one use, in onResult, checks it for null
     * first.
     */
    public ParserDialogHandler callback;
    public String message;
    public TextView messageView;
    public EditText valueInput;
    public TextView resultView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must hold the operand, because onCreateView reads its value without a null
        // check; a missing message is allowed and simply leaves the message view empty.
        this.operand = (ExpressionOperand) args.getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        this.message = args.getString("com.eldebex.smsparser.cleversms.extra.MESSAGE");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, 2131492965, new InflateOptions(false, false, true, null), 0, 0);
        this.messageView = view.findViewById(2131296516);
        this.valueInput = view.findViewById(2131296524);
        this.resultView = view.findViewById(2131296937);
        // LinkMovementMethod passes taps on the message text on to clickable spans, such as those
        // buildHighlighted attaches.
        this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        this.valueInput.addTextChangedListener(new ValueTextWatcher(3, this));
        ((MenuButtonView) view.findViewById(2131296397)).setActionListener(this.firstActionListener);
        ((MenuButtonView) view.findViewById(2131296398)).setActionListener(this.secondActionListener);
        ((MenuButtonView) view.findViewById(2131296360)).setActionListener(this.thirdActionListener);
        // buildHighlighted returns null for a null or empty message, and a TextView shows null as
        // empty text.
        this.messageView.setText(buildHighlighted(this.message), TextView.BufferType.SPANNABLE);
        this.valueInput.setText(this.operand.getValue());
        // With no message, updateValidation is skipped and the result view keeps the text from its
        // layout.
        if (this.message != null) {
            updateValidation();
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.callback = null;
    }

    @Override
    public final String getTitle() {
        return requireActivity().getResources().getString(2131886791);
    }

    @Override
    public final void onResult(int requestCode, String data) {
        // Request code 21 is the only one handled here; the operand reaches the callback only when
        // validate passes and a callback is still attached.
        if (requestCode == 21 && validate()) {
            if (this.callback != null) {
                this.callback.setOperand((ExpressionOperand) getEntity());
            }
        }
    }

    @Override
    public final void onNavigateBack() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getResources().getString(2131886200));
        dialog.callback = new ExpressionEvaluator(5, this);
        dialog.show(requireActivity());
    }

    @Override
    public final BaseEntity getEntity() {
        // This mutates and returns the operand from the arguments rather than a new object, so
        // anyone holding that reference sees the edited value.
        this.operand.setValue(this.valueInput.getText().toString());
        return this.operand;
    }

    public final void updateValidation() {
        // An empty message view skips extraction and falls through to the fallback string
        // resource.
        if (this.messageView.getText().length() != 0) {
            App.services.getParserEngine();
            // The full message text and the typed value go to extractFirstMatch; a null return
            // means nothing matched and also ends at the fallback text.
            String value = SmsParserEngine.extractFirstMatch(this.messageView.getText().toString(), this.valueInput.getText().toString());
            if (value != null) {
                this.resultView.setText(value);
                return;
            }
        }
        this.resultView.setText(2131886652);
    }

    public final SpannableStringBuilder buildHighlighted(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // The patterns run in this order: dates such as 12.05.2023 or 2023-05-12, then hh:mm:ss,
        // then hh:mm, then numbers that may start with minus signs or dots. Because ranges is
        // shared across all four, an earlier pattern wins where matches overlap.
        String[] formats = {"(?:[\\d]{4}|[\\d]{2})[\\/,\\.,-]{1}[\\d]{2}[\\/,\\.,-]{1}(?:[\\d]{4}|[\\d]{2})", "[\\d]{2}:[\\d]{2}:[\\d]{2}", "[\\d]{2}:[\\d]{2}", "([-]{0,}[\\.]{0,}[\\d]{1}[\\s,\\d,\\.,\\,]{0,})"};
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        SparseIntArray ranges = new SparseIntArray();
        for (String format : formats) {
            highlightPattern(builder, text, format, ranges);
        }
        return builder;
    }

    public final void highlightPattern(SpannableStringBuilder builder, String text, String pattern, SparseIntArray ranges) {
        // Flag 2 is Pattern.CASE_INSENSITIVE, applied when the app setting asks for it.
        Matcher matcher = (AppSettings.getInstance().isInSensitiveRegex() ? Pattern.compile(pattern, 2) : Pattern.compile(pattern)).matcher(text);
        // The result of find is ignored; group throws IllegalStateException when nothing matched,
        // and the catch turns that into a null match, so the loop never starts.
        matcher.find();
        String match = null;
        try {
            match = matcher.group();
        } catch (Exception e) {
        }
        SmsParserEngine engine = App.services.getParserEngine();
        int end = 0;
        int count = 0;
        while (match != null) {
            // The position is looked up again by the match text, searching from the end of the
            // previous match, rather than taken from the matcher.
            int start = text.indexOf(match, end);
            end = match.length() + start;
            // a match glued to a preceding digit (or minus sign, except for plain numbers) is skipped
            boolean skip;
            if (start > 0) {
                int previous = start - 1;
                skip = text.charAt(previous) == '-' && !pattern.equals("([-]{0,}[\\.]{0,}[\\d]{1}[\\s,\\d,\\.,\\,]{0,})");
                if (Character.isDigit(text.charAt(previous))) {
                    skip = true;
                }
            } else {
                skip = false;
            }
            // A span is added only when the match is not skipped and not followed by a digit. For
            // example, in "12:345" the hh:mm match "12:34" is followed by 5, so it gets no span.
            if ((end >= text.length() || !Character.isDigit(text.charAt(end))) && !skip) {
                int index = 0;
                while (true) {
                    if (index < ranges.size()) {
                        // matches starting inside an already highlighted range get no span
                        int rangeStart = ranges.keyAt(index);
                        // Only the start of the match is tested against each stored range,
                        // inclusive at both ends. Example: in "at 12:30:45", hh:mm:ss stores
                        // 3..11, so the hh:mm match "12:30" at 3 gets no span.
                        if (start < rangeStart || start > ranges.valueAt(index)) {
                            index++;
                            continue;
                        }
                    } else {
                        ranges.put(start, end);
                        builder.setSpan(new TextRangeClickSpan(this, engine, start, end), start, end, 0);
                    }
                    // The pattern stops once a match ends within two characters of the text end,
                    // or after more than 1000 eligible matches, which bounds the loop.
                    if (end + 1 >= text.length() - 1 || ++count > 1000) {
                        return;
                    }
                    break;
                }
            }
            // find(int) throws IndexOutOfBoundsException for a start past the text length, so the
            // loop returns first; find(int) also resets the matcher before searching from end + 1.
            if (end + 1 > text.length()) {
                return;
            }
            matcher.find(end + 1);
            match = null;
            try {
                match = matcher.group();
            } catch (Exception e) {
            }
        }
    }
}
