/*
 * Installs MultiDex support as soon as the application's base context is attached, right after the
 * superclass stores it.
 */
package com.melnonex.calc;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class App extends Application
{
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
