/*
 * Shows an upgrade or install prompt, choosing its title and text from one boolean argument. A
 * store button opens the listing and an OK button closes the dialog; both go through
 * StoreClickListener with indexes 0 and 1.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

public class UpgradePromptFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public boolean showUpgrade;

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.upgrade_prompt_layout;
        widthDp = 400;
        // A missing argument reads as false, which selects the install wording.
        showUpgrade = getArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.ENTITY");
        super.onCreateContent(inflater);
    }

    /**
     * Title and text are chosen from the same showUpgrade value, so the two always match.
     * LinkMovementMethod makes links in the text tappable.
     */
    @Override
    public final void bindViews() {
        ((TextView) rootView.findViewById(R.id.title))
                .setText( showUpgrade ? R.string.upgrade : R.string.install);
        ((TextView) rootView.findViewById(R.id.text))
                .setText( showUpgrade ? R.string.upgrade_text : R.string.install_text);
        ((TextView) rootView.findViewById(R.id.text)).
                setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.store_button).setOnClickListener(new StoreClickListener(this, 0));

        rootView.findViewById(R.id.ok_button).setOnClickListener(new StoreClickListener(this, 1));
    }
}
