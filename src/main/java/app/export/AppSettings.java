package app.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.eldebex.smsparser.parser.R;

import java.lang.ref.WeakReference;

/**
 * The user's settings, read from the default SharedPreferences under the keys of the settings
 * screen. App.onCreate sets contextRef and then preferences; no getter may run before that.
 */
public final class AppSettings {
    private static volatile AppSettings instance;

    public WeakReference<Context> contextRef;
    public SharedPreferences preferences;

    public static AppSettings getInstance() {
        AppSettings result = instance;
        if (result == null) {
            synchronized (AppSettings.class) {
                result = instance;
                if (result == null) {
                    result = new AppSettings();
                    instance = result;
                }
            }
        }
        return result;
    }

    public final Context getContext() {
        return contextRef.get();
    }

    private String key(int resId) {
        return getContext().getString(resId);
    }

    /**
     * The version code stored at the last version change, 0 before the first one.
     */
    public final int getStoredVersion() {
        try {
            return Integer.parseInt(preferences.getString(key(R.string.key_parser_stored_version), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The version code of the installed package, 0 if the package manager does not know it.
     */
    public final int getCurrentVersion() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Sets the flag that makes the next BaseActivity show the upgrade prompt; showing it clears
     * the flag.
     */
    public final void markUpdated(boolean updated) {
        preferences.edit().putBoolean(key(R.string.key_parser_show_upgrade_prompt), updated).apply();
    }

    public final boolean isHideValues() {
        return preferences.getBoolean(key(R.string.key_parser_hide_values), false);
    }

    public final boolean isHideImages() {
        return preferences.getBoolean(key(R.string.key_parser_hide_images), false);
    }

    /**
     * Whether a toast confirms each SMS handed to the SMS provider.
     */
    public final boolean isShowSmsNotification() {
        return preferences.getBoolean(key(R.string.key_parser_show_sms_notification), true);
    }

    public final String getLanguage() {
        return preferences.getString(key(R.string.key_parser_language), "en");
    }

    /**
     * "light" or "dark".
     */
    public final String getTheme() {
        return preferences.getString(key(R.string.key_parser_theme), "light");
    }

    public final boolean isInSensitiveRegex() {
        return preferences.getBoolean(key(R.string.key_parser_insensitive_regex), false);
    }

    /**
     * Histories kept per parser; 0 or less keeps all. The preference stores the number as text.
     */
    public final int getHistorySize() {
        try {
            return Integer.parseInt(preferences.getString(key(R.string.key_parser_history_size), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether USSD codes go through the accessibility service (UssdService) rather than
     * TelephonyManager.sendUssdRequest.
     */
    public final boolean isUseUSSDService() {
        return preferences.getBoolean(key(R.string.key_parser_use_ussd_service), false);
    }
}
