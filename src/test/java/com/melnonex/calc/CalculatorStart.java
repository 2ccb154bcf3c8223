package com.melnonex.calc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part under Robolectric. It starts the app as the manifest declares
 * it (App, then the launcher activity), presses the keys named in -Dkeys by their labels, and
 * prints the memory, expression and main display lines and any toast text. Its name keeps it out
 * of the normal test run:
 * mvn -q test -Dtest=CalculatorStart -Dkeys="1 2 + 3 ="
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        String toasts = press(activity, System.getProperty("keys", ""));
        System.out.println("memory: " + text(activity, R.id.textViewMemory));
        System.out.println("expression: " + text(activity, R.id.textViewOperand));
        System.out.println("display: " + text(activity, R.id.textViewDisplay));
        System.out.print(toasts);
    }

    /** Clicks the keys whose labels are given, space-separated; returns the toasts they showed. */
    static String press(Activity activity, String keys) {
        StringBuilder toasts = new StringBuilder();
        for (String label : keys.trim().split("\\s+")) {
            if (label.isEmpty()) continue;
            Button key = findKey(activity.getWindow().getDecorView(), label);
            if (key == null) throw new IllegalArgumentException("no key labelled " + label);
            int shown = ShadowToast.shownToastCount();
            key.performClick();
            if (ShadowToast.shownToastCount() > shown) {
                toasts.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            }
        }
        return toasts.toString();
    }

    private static Button findKey(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button key = findKey(group.getChildAt(i), label);
                if (key != null) return key;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
