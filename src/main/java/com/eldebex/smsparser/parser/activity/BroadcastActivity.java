/*
 * Runs without a UI. When the launching intent carries an ENTITY_ID extra, it vibrates for 100 ms
 * and passes that id to the launcher's runTask. It then finishes and moves its task to the back,
 * whether or not the extra was present.
 */
package com.eldebex.smsparser.parser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.eldebex.smsparser.parser.domain.App;

import androidx.appcompat.app.AppCompatActivity;

public class BroadcastActivity extends AppCompatActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent.hasExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID")) {
            final String entityId = intent.getStringExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID");
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);

            App.services.getLauncher().runTask(entityId);
        }
        finish();
        moveTaskToBack(true);
    }
}
