/*
 * Hosts a SettingsFragment in the window's content area. Both the back key and onBackPressed go to
 * returnToMainActivity, which reopens MainActivity at position 2 with a roll animation.
 */
package com.eldebex.smsparser.parser.activity;

import com.eldebex.smsparser.parser.R;

import kotlin.jvm.internal.Intrinsics;
import app.parser.actions.BaseActivity;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.preferences.SettingsFragment;


public final class SettingsActivity extends BaseActivity {

    @Override
    public final void setUpContent() {
        FragmentManager fm = getSupportFragmentManager();
        fm.getClass();

        FragmentTransaction transaction = fm.beginTransaction();
        // Replacing into android.R.id.content puts the fragment in the root content view, so no
        // layout file is needed.
        transaction.replace(android.R.id.content, new SettingsFragment(), null);
        transaction.commit();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The back key returns to the main screen and is consumed here; other keys are passed on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            returnToMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onBackPressed() {
        returnToMainActivity();
    }

    public final void returnToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Position 2 makes MainActivity show its parser list, the same one shown for position 0.
        intent.putExtra("com.eldebex.smsparser.cleversms.extra.POSITION", 2);
        // With CLEAR_TOP, any activities above an existing MainActivity in its task are closed;
        // this activity never calls finish itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so the roll animations replace the default transition.
        overridePendingTransition(R.anim.anim_in_roll, R.anim.anim_out_roll);
    }
}
