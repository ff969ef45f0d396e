/*
 * Application subclass that wires up process-wide singletons when the process starts. onCreate
 * sends the boot intent and builds a locale-wrapped context from the stored language for
 * AppContextHolder. It uses that context to create notification channels, then hands weak
 * references to this application to the settings, holder and adapter singletons and acquires the
 * ORMLite helper. Last, it uses preferences to flag a first run and to detect a version change.
 * The order matters: AppContextHolder.context must be set before the notification step, which
 * throws if it is null. AppSettings.preferences must be assigned before the first-run checks read
 * it.
 */
package com.eldebex.smsparser.parser.domain;

import kotlin.jvm.internal.Intrinsics;
import app.widget.ExtensionAdapter;
import app.widget.TaggedHolder;
import app.widget.ViewHolderController;

import app.export.AppSettings;
import app.export.BackupFiles;

import app.database.EntityStore;
import app.database.ParserDatabaseHelper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.eldebex.smsparser.parser.R;


import java.lang.ref.WeakReference;

import services.AppServices;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import locale.LocaleWrapper;

import app.settings.NotificationHelper;

public final class App extends Application {
    /**
     * Created when the class loads, so receivers reach the same launcher and cache through
     * App.services.
     */
    public static final AppServices services = new AppServices();
    /**
     * Weak, so holding the context here does not keep the application object reachable on its own.
     */
    public static WeakReference appContext;

    @Override
    public final void onCreate() {
        super.onCreate();

        appContext = new WeakReference(getApplicationContext());

        AppServices app = services;
        app.getLauncher().sendBootIntent();

        // The file named package name plus "_preferences" is the default shared-preferences file.
        // Reading it directly gets the language before AppSettings.preferences exists. With no
        // stored language the wrapper gets "en".
        AppContextHolder.context = LocaleWrapper.wrap(this, getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).getString(getString(R.string.key_parser_language), "en"));

        ContextProvider notificationProvider = NotificationHelper.PROVIDER;
        Context localizedContext = AppContextHolder.context;
        // Fails loudly with the Kotlin uninitialized-property error rather than passing null into
        // the notification helper.
        if (localizedContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        BackupFiles.createNotificationChannels((NotificationHelper) notificationProvider.getInstance(localizedContext));

        AppSettings.getInstance().contextRef = new WeakReference(this);
        // Must follow the contextRef assignment above, because getContext() resolves through that
        // weak reference.
        AppSettings.getInstance().preferences = PreferenceManager.getDefaultSharedPreferences(AppSettings.getInstance().getContext());
        TaggedHolder.getInstance().target = new WeakReference(this);

        EntityStore entityStore = EntityStore.getInstance();
        // Acquires the helper only when none is held, so OpenHelperManager's reference count rises
        // at most once here. onTerminate releases it under the same null check.
        if (entityStore.helper == null) {
            entityStore.contextRef = new WeakReference(this);
            entityStore.helper = OpenHelperManager.getHelper(this, ParserDatabaseHelper.class);
        }
        ExtensionAdapter.getInstance().delegate = new WeakReference(this);
        ViewHolderController.getInstance().target = new WeakReference(this);

        // The first-run key defaults to true. On the first launch it is switched off and the
        // app-updated flag is set, so a fresh install is treated like an update.
        if (((SharedPreferences) AppSettings.getInstance().preferences).getBoolean(AppSettings.getInstance().getContext().getString(R.string.key_parser_first_run), true)) {
            ((SharedPreferences) AppSettings.getInstance().preferences).edit().putBoolean(AppSettings.getInstance().getContext().getString(R.string.key_parser_first_run), false).apply();
            ((SharedPreferences) AppSettings.getInstance().preferences).edit().putBoolean(AppSettings.getInstance().getContext().getString(R.string.key_parser_app_updated), true).apply();
        }

        Integer storedVersion = AppSettings.getInstance().getStoredVersion();

        // On any version mismatch, clears the value cache, stores the current version and marks
        // the app updated.
        if (storedVersion != AppSettings.getInstance().getCurrentVersion()) {
            app.getCache().clearCache();

            ((SharedPreferences) AppSettings.getInstance().preferences)
                    .edit()
                    .putString(AppSettings.getInstance()
                            .getContext().getString(R.string.key_parser_stored_version), String.valueOf(AppSettings.getInstance().getCurrentVersion()))
                    .apply();
            AppSettings.getInstance().markUpdated(true);
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Releases the helper only if onCreate acquired one, which keeps acquire and release
        // paired.
        if (EntityStore.getInstance().helper != null) OpenHelperManager.releaseHelper();
    }
}
