package app.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.Preference;

/**
 * Click on a settings entry. Kind 5 (the data limitation entry) opens the system screen that lets
 * this app use data in the background despite Data Saver, or the app's details before Android 7.
 */
public final class PreferenceCallback implements Preference.OnPreferenceClickListener {
    public final int kind;

    public PreferenceCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String action = Build.VERSION.SDK_INT >= 24
                ? Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(action, Uri.parse("package:" + preference.getContext().getPackageName()));
        preference.getContext().startActivity(intent);
        return true;
    }
}
