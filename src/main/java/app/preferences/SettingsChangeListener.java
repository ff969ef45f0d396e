/*
 * Recreates the app's notification channels whenever the preference whose key equals a given
 * string resource changes. The fragment supplies the resources, and AppContextHolder must already
 * hold a context.
 */
package app.preferences;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;

import app.export.BackupFiles;


import app.core.AppContextHolder;

import app.settings.NotificationHelper;

public final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SettingsFragment fragment;

    public SettingsChangeListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String oldValue = this.fragment.getResources().getString(2131886703);
        Intrinsics.checkNotNullExpressionValue(oldValue, "getString(...)");
        // Any other key, or a null or empty one, is ignored, so unrelated preference edits do no
        // notification work.
        if (sharedPreferences != null && key != null && key.length() != 0 && key.equals(oldValue)) {
            Context context = AppContextHolder.context;
            // An unset context throws here instead of building a helper with no context.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            NotificationHelper notificationHelper = (NotificationHelper) NotificationHelper.PROVIDER.getInstance(context);
            BackupFiles.createNotificationChannels(notificationHelper);
        }
    }
}
