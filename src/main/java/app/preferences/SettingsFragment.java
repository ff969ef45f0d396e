package app.preferences;

import kotlin.jvm.internal.Intrinsics;
import androidx.preference.PreferenceFragmentCompat;

import app.common.PreferenceCallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;


/**
 * Changes are only handled while the listener is registered, which is between N and L.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    public static final int $stable = 0;
    public final SettingsChangeListener listener = new SettingsChangeListener(this);

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // addPreferencesFromResource inflates the screen with the manager's no-commit flag set.
        // The flag stays set for the whole inflation. Any editor collected meanwhile is applied
        // once, before the flag is cleared.
        // It then installs the inflated screen as the root (setPreferenceScreen).
        // Work happens only when the root actually changes. The old root is detached before the
        // new one is stored. Message 1 is queued only if none is pending, so repeated calls post
        // at most one.
        addPreferencesFromResource(2132082692);
        // Before API 26 this preference is taken off the screen
        if (Build.VERSION.SDK_INT < 26) {
            PreferenceScreen preferenceScreen3 = getPreferenceScreen();
            String key = getResources().getString(2131886697);
            PreferenceManager preferenceManager3 = getPreferenceManager();
            PreferenceGroup root;
            Preference preference;
            if (preferenceManager3 != null && (root = preferenceManager3.getPreferenceScreen()) != null) {
                preference = root.findPreference(key);
            } else {
                preference = null;
            }
            Intrinsics.checkNotNull(preference);
            preferenceScreen3.removePreference(preference);
            // removePreference then has the screen's adapter rebuild its list.
            // The adapter runnable is also removed before posting, so at most one is queued.
        }
        // The preference may be absent, in which case no callback is set.
        Preference controlDataLimitation = findPreference(getResources().getString(2131886710));
        if (controlDataLimitation != null) {
            controlDataLimitation.setOnPreferenceClickListener(new PreferenceCallback(5));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // With no preferences, nothing is unregistered.
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this.listener);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With no preferences, nothing is registered and no changes are seen.
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this.listener);
        }
    }
}
