package app.preferences;

import kotlin.jvm.internal.Intrinsics;
import a0.A_2;
import androidx.preference.PreferenceFragmentCompat;
import a0.v_2;
import a0.w_2;

import app.common.PreferenceCallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;


/**
 * Changes are only handled while the listener is registered, which is between N and L.
 */
public final class SettingsFragment extends Fragment {
    public static final int $stable = 0;
    public final SettingsChangeListener listener = new SettingsChangeListener(this);

    @Override
    public final void h0() {
        A_2 preferenceManager = this.Y;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = Z();
        PreferenceScreen mRoot = this.Y.g;
        // The flag stays set for the whole inflation. Any editor collected meanwhile is applied
        // once, before the flag is cleared.
        preferenceManager.e = true;
        w_2 inflater = new w_2(context, preferenceManager);
        XmlResourceParser xmlResourceParser = context.getResources().getXml(2132082692);
        PreferenceGroup inflated;
        try {
            inflated = inflater.c(xmlResourceParser, mRoot);
        } finally {
            xmlResourceParser.close();
        }
        PreferenceScreen preferenceScreen = (PreferenceScreen) inflated;
        preferenceScreen.k(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.e = false;
        A_2 preferenceManager2 = this.Y;
        PreferenceScreen preferenceScreen2 = preferenceManager2.g;
        // Work happens only when the root actually changes. The old root is detached before the
        // new one is stored. Message 1 is queued only if none is pending, so repeated calls post
        // at most one.
        if (preferenceScreen != preferenceScreen2) {
            if (preferenceScreen2 != null) {
                preferenceScreen2.n();
            }
            preferenceManager2.g = preferenceScreen;
            this.a0_3 = true;
            if (this.b0) {
                Handler handler = this.d0;
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }
        // Before API 26 this preference is taken off the screen
        if (Build.VERSION.SDK_INT < 26) {
            PreferenceScreen preferenceScreen3 = this.Y.g;
            String key = w().getString(2131886697);
            A_2 preferenceManager3 = this.Y;
            PreferenceGroup root;
            Preference preference;
            if (preferenceManager3 != null && (root = preferenceManager3.g) != null) {
                preference = root.z(key);
            } else {
                preference = null;
            }
            Intrinsics.checkNotNull(preference);
            // Removal happens under the screen's lock. The key's state goes into M, and the T
            // runnable is removed before it is re-posted, so several removals lead to a single
            // pending run.
            synchronized (preferenceScreen3) {
                preference.y();
                if (preference.H == preferenceScreen3) {
                    preference.H = null;
                }
                if (preferenceScreen3.O.remove(preference)) {
                    String str = preference.k;
                    if (str != null) {
                        preferenceScreen3.M.put(str, preference.d());
                        preferenceScreen3.N.removeCallbacks(preferenceScreen3.T);
                        preferenceScreen3.N.post(preferenceScreen3.T);
                    }
                    if (preferenceScreen3.R) {
                        preference.n();
                    }
                }
            }
            // The adapter runnable is also removed before posting, so at most one is queued.
            v_2 adapter = preferenceScreen3.F;
            if (adapter != null) {
                Handler handler2 = adapter.h;
                androidx.activity.i_2 runnable = adapter.i;
                handler2.removeCallbacks(runnable);
                handler2.post(runnable);
            }
        }
        // The preference may be absent, in which case no callback is set.
        Preference controlDataLimitation = this.Y.g.z(w().getString(2131886710));
        if (controlDataLimitation != null) {
            controlDataLimitation.e = new PreferenceCallback(5);
        }
    }

    @Override
    public final void L() {
        this.E = true;
        // With no preferences, nothing is unregistered.
        SharedPreferences preferences = this.Y.c();
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this.listener);
        }
    }

    @Override
    public final void N() {
        this.E = true;
        // With no preferences, nothing is registered and no changes are seen.
        SharedPreferences preferences = this.Y.c();
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this.listener);
        }
    }
}
