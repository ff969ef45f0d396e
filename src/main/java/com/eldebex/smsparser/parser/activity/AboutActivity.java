/*
 * Builds the about screen in code, without a layout resource: a centred vertical column with the
 * app name, the version text from getVersion and a close button. The close button and the back key
 * both end the activity with finish().
 */
package com.eldebex.smsparser.parser.activity;

import com.eldebex.smsparser.parser.R;

import app.parser.actions.BaseActivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.widget.TextViewCompat;

/**
 * Shows the app name and the installed version, read from the package info, with a close button.
 */
public class AboutActivity extends BaseActivity {
    public TextView versionView;

    @Override
    public final void setUpContent() {
    }

    /**
     * Back ends the activity directly, the same way the close button does.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_about);
        // 16 dp turned into pixels; at density 2.0 this is 32 px, used on all four sides.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView nameView = new TextView(this);
        TextViewCompat.setTextAppearance(nameView, android.R.style.TextAppearance_Large);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(R.string.app_name);
        layout.addView(nameView);

        this.versionView = new TextView(this);
        this.versionView.setGravity(Gravity.CENTER);
        // Half the padding above the version and the full padding below it set it apart from the
        // name and the button.
        this.versionView.setPadding(0, padding / 2, 0, padding);
        this.versionView.setText(getVersion());
        layout.addView(this.versionView);

        Button closeButton = new Button(this);
        closeButton.setText(R.string.label_close);
        closeButton.setOnClickListener(view -> finish());
        layout.addView(closeButton);
        setContentView(layout);
    }

    /**
     * The version name, with the version code in brackets; empty when the package info cannot be
     * read.
     */
    public final String getVersion() {
        try {
            android.content.pm.PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For versionName 2.1 and version code 14 this gives "2.1 (14)"; PackageInfoCompat
            // reads the long version code where the platform has one.
            return info.versionName + " (" + PackageInfoCompat.getLongVersionCode(info) + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
