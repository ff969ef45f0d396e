/*
 * Entry screen that shows one of several list fragments, chosen by the POSITION extra, once two
 * gates have passed. First, setUpContent requests runtime permissions until a preference flag
 * records that the request was answered. Second, from Android 12 on, it opens the exact-alarm
 * settings screen if exact alarms are not allowed. Only when both gates pass does
 * showSelectedFragment run. onRequestPermissionsResult sets the flag and calls setUpContent again,
 * so the flow resumes at the alarm check.
 */
package com.eldebex.smsparser.parser.activity;

import app.parser.actions.BaseActivity;
import app.parser.actions.MenuTarget;

import app.export.AppSettings;

import androidx.core.app.ActivityCompat;

import app.list.WidgetListFragment;

import app.ui.editor.MenuItemList;

import app.widget.TaggedHolder;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import app.input.ActionListener2;

import app.list.ParserListFragment;
import app.list.ProfileListFragment;
import app.list.StatisticListFragment;
import app.list.TaskListFragment;

public class MainActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Overwritten from the intent on every setUpContent call; it is 0 when the extra is absent.
     */
    public int position = DEFAULT_POSITION;
    /**
     * Registered as a field initializer because activity result launchers have to be registered
     * before the activity is started; the result is handled by ActionListener2.
     */
    public final ActivityResultLauncher alarmSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActionListener2(7, this));
    /**
     * fragmentListener and historyListener are built with the same arguments, as are
     * statisticsListener and settingsListener, but each is a separate object.
     */
    public final MenuTarget fragmentListener = new MenuTarget(this, 0);
    public final MenuTarget historyListener = new MenuTarget(this, 0);
    public final MenuTarget statisticsListener = new MenuTarget(this, 1);
    public final MenuTarget settingsListener = new MenuTarget(this, 1);
    public final TaggedHolder profileListener = new TaggedHolder(23, this);
    public final MenuTarget helpListener = new MenuTarget(this, 2);
    // The drawer of the list screens hands the same navigators to the lists it opens.
    public final MenuTarget mainNavigator = fragmentListener;
    /**
     * These fields are aliases of the listeners above, not new objects: mainNavigator is
     * fragmentListener, parserNavigator is historyListener, and so on down to widgetNavigator,
     * which is helpListener.
     */
    public final MenuTarget parserNavigator = historyListener;
    public final MenuTarget taskNavigator = statisticsListener;
    public final MenuTarget profileNavigator = settingsListener;
    public final TaggedHolder statisticNavigator = profileListener;
    public final MenuTarget widgetNavigator = helpListener;

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSettings settings = AppSettings.getInstance();
        SharedPreferences.Editor editor = ((SharedPreferences) settings.preferences).edit();
        // The flag is set whatever the grant results are, even if everything was denied, so
        // setUpContent does not ask for permissions again.
        editor.putBoolean(settings.getContext().getString(2131886704), true);
        editor.apply();
        // Running setUpContent again now skips the permission branch and continues with the
        // exact-alarm check or shows the fragment.
        setUpContent();
    }

    @Override
    public final void setUpContent() {
        position = getIntent().getIntExtra("com.eldebex.smsparser.cleversms.extra.POSITION", DEFAULT_POSITION);
        boolean exactAlarmCapable;

        // Before Android 12 there is no exact-alarm check, so exactAlarmCapable stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
            exactAlarmCapable = false;
        } else {
            exactAlarmCapable = true;
        }

        AppSettings settings = AppSettings.getInstance();
        // The permission request takes priority: if alarms are also disallowed, the settings
        // screen is reached only on the next setUpContent call. Below Android 6 this branch is
        // skipped entirely.
        if (!((SharedPreferences) settings.preferences).getBoolean(settings.getContext().getString(2131886704), false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TaggedHolder listener = TaggedHolder.getInstance();
            listener.getClass();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 0; the permission names come from a MenuItemList built over the
                // TaggedHolder instance.
                ActivityCompat.requestPermissions(this, (String[]) new MenuItemList(listener).toArray(new String[0]), 0);
            }
        } else if (!exactAlarmCapable) {
            Intent alarmSettingsIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            // No fragment is shown on this path; what happens after the settings screen is left to
            // the launcher's result callback.
            alarmSettingsLauncher.launch(alarmSettingsIntent);
        } else {
            showSelectedFragment();
        }
    }

    public final void showSelectedFragment() {
        // Position 2 shows the same parser list as 0, which is the position SettingsActivity
        // returns with; position 1 and any other unlisted value hit default and show no fragment.
        switch (position) {
            default:
                break;
            case 0:
            case 2:
                ParserListFragment fragment = new ParserListFragment();
                // Every list gets fragmentListener as its navigator, plus one listener specific to
                // that screen.
                fragment.navigator = fragmentListener;
                fragment.parserNavigator = historyListener;
                showFragment(fragment);
                break;
            case 3:
                TaskListFragment fragment2 = new TaskListFragment();
                fragment2.navigator = fragmentListener;
                fragment2.host = statisticsListener;
                showFragment(fragment2);
                break;
            case 4:
                ProfileListFragment fragment5 = new ProfileListFragment();
                fragment5.navigator = fragmentListener;
                fragment5.profileNavigator = settingsListener;
                showFragment(fragment5);
                break;
            case 5:
                StatisticListFragment fragment6 = new StatisticListFragment();
                fragment6.navigator = fragmentListener;
                fragment6.statisticNavigator = profileListener;
                showFragment(fragment6);
                break;
            case 6:
                WidgetListFragment fragment4 = new WidgetListFragment();
                fragment4.navigator = fragmentListener;
                fragment4.host = helpListener;
                showFragment(fragment4);
                break;
        }
    }
}
