package com.melnonex.calc;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings list. Each preference is stored under the key that
 * CalculatorActivity.loadSettings reads.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

}
