/*
 * Hosts the app's preferences: a layout whose content container receives a new SettingsFragment
 * each time the activity is created.
 */
package com.melnonex.calc;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    /**
    * Shows the settings screen through an instance of SettingsFragment.
    */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // replace removes any fragment already in that container, and commit schedules the change
        // rather than applying it at once.
        getFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment()).commit();
    }

}
