/*
 * Builds its screen in code, with no layout: one centred 20sp text with the app name and, below
 * it, the installed version name from the package manager.
 */
package com.daltavia.musiceditor.Commonclasses;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.daltavia.musiceditor.R;

/**
 * Shows the app's name and version.
 */
public class About extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = "";
        try {
            // If the package lookup fails, the error is only logged and nothing follows the word
            // Version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView aboutText = new TextView(this);
        aboutText.setGravity(Gravity.CENTER);
        aboutText.setTextSize(20);
        aboutText.setText(getString(R.string.app_name) + "\nVersion " + version);
        setContentView(aboutText);
    }
}
