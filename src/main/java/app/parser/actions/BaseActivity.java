/*
 * Common activity base that applies the language from AppSettings to its context, picks the theme,
 * inflates the shared layout with a retry view and message view, and lets the subclass build its
 * content. After setup, two preference flags decide whether an UpgradePromptFragment is shown.
 * Back presses go to the current fragment's menu view or the fragment itself. showFragment swaps
 * the content fragment and records it for back handling.
 */
package app.parser.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.export.AppSettings;
import app.parser.ui3.MenuView;
import androidx.appcompat.app.AppCompatActivity;
import editor.dialogs.UpgradePromptFragment;
import fragments.ContentFragment;
import locale.LocaleWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * pendingFragment and currentFragment both point at the fragment last given to showFragment.
     */
    public ContentFragment pendingFragment;
    public View retryView;
    public TextView messageView;
    public ContentFragment currentFragment;

    @Override
    public final void attachBaseContext(final Context context) {
        // The context is wrapped before it reaches the base class, so resources resolved from the
        // start use the configured language.
        super.attachBaseContext(LocaleWrapper.wrap(
                context, AppSettings.getInstance().getLanguage()
        ));
    }

    @Override
    public void onBackPressed() {
        // With no fragment shown yet, a back press does nothing at all, and super is never called,
        // so the activity is not finished.
        final ContentFragment fragment = this.currentFragment;
        if (fragment == null) {
            return;
        }

        MenuView menuView = fragment.menuView;

        // An expanded menu absorbs one back press by collapsing; only the next press reaches the
        // fragment.
        if (menuView != null && menuView.isExpanded()) {
            menuView.collapse();
            return;
        }

        fragment.handleBackPressed();
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The returned context is dropped, so only side effects of the call on this activity count
        // here.
        LocaleWrapper.wrap(
                this, AppSettings.getInstance().getLanguage()
        );
    }

    public abstract void setUpContent();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SDK levels below 25 also get the wrap in onCreate.
        if (Build.VERSION.SDK_INT < 0x19) {
            LocaleWrapper.wrap(
                    this, AppSettings.getInstance().getLanguage()
            );
        }

        // The theme is set before setContentView so the inflated views pick it up.
        if (AppSettings.getInstance().getTheme().equals("dark")) {
            this.setTheme(2131951915);
        }

        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        this.setRequestedOrientation(1);
        this.setContentView(2131492986);
        this.retryView = this.findViewById(2131297068);
        this.messageView = (TextView) this.findViewById(2131296984);
        // The listener does nothing but makes the retry view clickable, so taps on it stop there
        // and do not reach the views underneath.
        this.retryView.setOnClickListener(new EmptyClickListener());
        // Runs after retryView and messageView are found, so subclasses can use them.
        this.setUpContent();

        AppSettings settings = AppSettings.getInstance();
        // If the first flag is set, the prompt is shown with ENTITY false and the flag is cleared,
        // so it appears once. Otherwise the second flag shows the prompt with ENTITY true but is
        // not cleared here. If neither flag is set, the method returns before markUpdated.
        if (((SharedPreferences) settings.preferences).getBoolean(
                settings.getContext().getString(2131886722), false
        )){
            UpgradePromptFragment upgradePromptFragment =
                    new UpgradePromptFragment();

            final Bundle bundle = new Bundle();
            bundle.putBoolean("com.eldebex.smsparser.cleversms.extra.ENTITY", false);
            upgradePromptFragment.setArguments(bundle);
            upgradePromptFragment.show(this);
            AppSettings l = AppSettings.getInstance();
            final SharedPreferences.Editor edit = ((SharedPreferences) l.preferences).edit();
            edit.putBoolean(l.getContext().getString(
                    2131886722), false
            );
            edit.apply();
        } else {
            AppSettings l2 = AppSettings.getInstance();

            if (!((SharedPreferences) l2.preferences).getBoolean(l2.getContext().
                    getString(2131886718
            ), false)) {
                return;
            }

            UpgradePromptFragment upgradePromptFragment =
                    new UpgradePromptFragment();
            final Bundle bundle = new Bundle();
            bundle.putBoolean("com.eldebex.smsparser.cleversms.extra.ENTITY", true);
            upgradePromptFragment.setArguments(bundle);
            upgradePromptFragment.show(this);
        }

        // Reached only after a prompt was shown in one of the two branches.
        AppSettings.getInstance().markUpdated(false);
    }

    public final void showRetry() {
        // The message is set before the view becomes visible, so the retry view never shows stale
        // text.
        messageView.setText(2131886382);
        retryView.setVisibility(View.VISIBLE);
    }

    public final void hideRetry() {
        retryView.setVisibility(View.GONE);
    }

    public final void restartWithIntent(final Intent intent) {
        // CLEAR_TOP means that if the target activity is already in the task, the activities above
        // it are finished instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        this.overridePendingTransition(com.eldebex.smsparser.parser.R.anim.anim_in_roll,
                com.eldebex.smsparser.parser.R.anim.anim_out_roll
        );
    }

    public final void showFragment(final ContentFragment fragment) {
        // Both references are updated before the transaction, so onBackPressed sees the new
        // fragment even before the commit runs.
        pendingFragment = fragment;
        currentFragment = fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = beginTransaction(
                fragmentManager
        );
        transaction.replace(2131296458,
                this.pendingFragment,
                "com.eldebex.smsparser.parser.TAG_FRAGMENT"
        );
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a replacement made
        // then may be lost when state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static androidx.fragment.app.FragmentTransaction beginTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction();
    }

    /**
     * Starts another screen of the app on top of this one.
     */
    public final void openActivity(final Intent intent) {
        this.startActivity(intent);
    }
}
