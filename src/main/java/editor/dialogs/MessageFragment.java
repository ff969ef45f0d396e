/*
 * Shows a text message with an OK button, taking either a plain string or a string resource id
 * from the arguments.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

public class MessageFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public int textResId;
    public String text;

    /**
     * Stores the string under the same key that onCreateContent also reads as an int.
     */
    public static MessageFragment newInstance(String str) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.eldebex.smsparser.cleversms.extra.ENTITY", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.message_layout;
        widthDp = 400;
        // Both reads use one key. Bundle's getInt returns 0 when the key holds a String, so a
        // fragment built by newInstance gets textResId 0 and shows the string. An int stored under
        // the key makes getString return null, and the resource id is used instead.
        text = getArguments().getString("com.eldebex.smsparser.cleversms.extra.ENTITY");
        textResId = getArguments().getInt("com.eldebex.smsparser.cleversms.extra.ENTITY");
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        TextView textView = rootView.findViewById(R.id.text);
        if (textResId != 0)
            textView.setText(textResId);
        else
            textView.setText(text);

        // Lets links in the message text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.ok_button).setOnClickListener(new com.google.android.material.datepicker.SharedClickListener(6, this));
    }
}
