/*
 * Handles the two buttons of UpgradePromptFragment: index 0 opens the app's store listing, and any
 * other index closes the dialog.
 */
package editor.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class StoreClickListener implements View.OnClickListener {
    public final int index;
    public final UpgradePromptFragment fragment;

    public StoreClickListener(UpgradePromptFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        UpgradePromptFragment upgradePromptFragment = this.fragment;
        switch (index) {
            case 0: {
                int defaultValue = UpgradePromptFragment.DEFAULT_VALUE;
                // The market: scheme needs an installed store app to handle it. If none resolves,
                // startActivity throws ActivityNotFoundException and the same listing is opened as
                // a web page instead.
                try {
                    // The dialog stays open after the store opens; only the other button closes
                    // it.
                    upgradePromptFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.eldebex.smsparser.parser")));
                    return;
                } catch (ActivityNotFoundException e) {
                    upgradePromptFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.eldebex.smsparser.parser")));
                    return;
                }
            }
            // Any index other than 0 lands here.
            default: {
                int defaultValue = UpgradePromptFragment.DEFAULT_VALUE;
                upgradePromptFragment.dismissDialog(false, false);
                return;
            }
        }
    }
}
