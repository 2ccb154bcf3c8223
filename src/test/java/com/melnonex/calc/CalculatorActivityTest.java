/*
 * Tests the calculator end to end under Robolectric by clicking its keys by label and reading the
 * memory, expression and main display lines. They also check fonts, colours, backgrounds and text
 * sizes. Other tests check settings written through a real SettingsActivity, persistence across
 * restart and recreation, the settings menu entries, and vibration. Each test gets a freshly
 * set-up activity from start, so state does not leak between tests, except for what the app stores
 * itself.
 */
package com.melnonex.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The calculator's jobs, each through CalculatorActivity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    /**
     * Replaced by restart, so helpers must go through controller.get() rather than keep an old
     * activity.
     */
    private ActivityController<CalculatorActivity> controller;

    @Before
    public void start() {
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and clickable.
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
    }

    private void press(String keys) {
        CalculatorStart.press(controller.get(), keys);
    }

    private TextView view(int id) {
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return CalculatorStart.text(controller.get(), id);
    }

    private float size(int dimen) {
        return controller.get().getResources().getDimension(dimen);
    }

    private int color(int id) {
        return controller.get().getColor(id);
    }

    /**
     * Returns the resource id that Robolectric records for the view's background drawable, so a
     * test can compare it with an R.drawable id.
     */
    private int background(int id) {
        return shadowOf(controller.get().findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Robolectric records the asset path that a typeface came from as its family name, so this
     * returns a path such as fonts/Roboto-Light.ttf.
     */
    private String font(int id) {
        return shadowOf(view(id).getTypeface()).getFontDescription().getFamilyName();
    }

    private static SettingsFragment settingsOf(SettingsActivity settings) {
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.content);
    }

    /** Sets a setting as the settings screen stores it, then resumes the calculator. */
    private void choose(String key, Object value) {
        // Changing the preference through the real settings screen stores the value exactly as a
        // user's choice would.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference preference = settingsOf(settings).findPreference(key);
        // Booleans go to a check box and any other value to a list preference as its string value,
        // so a wrong type for a key fails with a ClassCastException.
        if (value instanceof Boolean) {
            ((CheckBoxPreference) preference).setChecked((Boolean) value);
        } else {
            ((ListPreference) preference).setValue((String) value);
        }
        // The pause and resume give the calculator the point at which these tests expect it to
        // pick up the changed setting.
        controller.pause().resume();
    }

    @Test
    public void startShowsClassicCalculatorWithoutTitle() {
        ActionBar bar = controller.get().getSupportActionBar();
        // Masking with DISPLAY_SHOW_TITLE yields 0 only when the title flag is off.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals("0", text(R.id.textViewDisplay));
        assertEquals(color(R.color.text_view_display_color), view(R.id.textViewDisplay).getCurrentTextColor());
        assertEquals(R.drawable.button_number_style, background(R.id.button7));
        assertEquals("fonts/Roboto-Light.ttf", font(R.id.textViewDisplay));
        assertEquals("fonts/Roboto-Light.ttf", font(R.id.buttonPi));
    }

    @Test
    public void numberEntryBuildsTheDisplay() {
        // The leading 0 is replaced by 7, the minus sign survives the replacement, and the second
        // dot is ignored, giving -7.5.
        press("0 +/- 7 . . 5");
        assertEquals("-7.5", text(R.id.textViewDisplay));
        // The three deletions take -7.5 to -7. and then -7, and the last deletion leaves 0 rather
        // than a lone minus sign.
        press("DEL DEL DEL");
        assertEquals("0", text(R.id.textViewDisplay));
        // Sixteen digits are pressed, but the display keeps the first 14 and drops the rest.
        press("1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6");
        assertEquals("12345678901234", text(R.id.textViewDisplay));
        press("pi");
        assertEquals("3.14159265", text(R.id.textViewDisplay));
    }

    @Test
    public void arithmeticChainsReplacesAndRepeats() {
        press("2 + 3");
        // The expression line joins the operand and the operator with two spaces.
        assertEquals("2  +", text(R.id.textViewOperand));
        press("=");
        assertEquals("5", text(R.id.textViewDisplay));
        assertEquals("", text(R.id.textViewOperand));
        // A second = repeats the last operation on the result: 5 + 3 = 8.
        press("=");
        assertEquals("8", text(R.id.textViewDisplay));
        // With 8 shown, pressing - right after * replaces the operator. Then 2 and * compute 8 - 2
        // = 6 and start a new multiplication.
        press("* - 2 *");
        assertEquals("6", text(R.id.textViewDisplay));
        assertEquals("6  *", text(R.id.textViewOperand));
        // The / computes 6 * 4 = 24 first, so = gives 24 / 3 = 8.
        press("4 / 3 =");
        assertEquals("8", text(R.id.textViewDisplay));
    }

    @Test
    public void functionsAndTheSquareRootOfANegative() {
        press("9 sqrt");
        assertEquals("3", text(R.id.textViewDisplay));
        // 3 squared is 9, and 1/9 is shown with 11 decimals.
        press("x^2 1/x");
        assertEquals("0.11111111111", text(R.id.textViewDisplay));
        // The 10 % is taken of operand one: 10 % of 200 is 20, which becomes operand two.
        press("C 2 0 0 + 1 0 %");
        assertEquals("200  +  20", text(R.id.textViewOperand));
        press("=");
        assertEquals("220", text(R.id.textViewDisplay));

        // The square root of -4 fails with a toast, and -4 stays as the entry, so typing 1 appends
        // to give -41.
        press("C 4 +/- sqrt 1");
        assertEquals("-41", text(R.id.textViewDisplay));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(controller.get().getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memoryKeys() {
        press("5 MS");
        assertEquals("M 5", text(R.id.textViewMemory));
        press("C MR");
        assertEquals("5", text(R.id.textViewDisplay));
        // The 2 starts a new entry after MR, and M+ adds it: 5 + 2 = 7.
        press("2 M+");
        assertEquals("M 7", text(R.id.textViewMemory));
        press("M-");
        assertEquals("M 5", text(R.id.textViewMemory));
        // MC empties the memory line, and the following MR leaves the display at 2.
        press("MC MR");
        assertEquals("", text(R.id.textViewMemory));
        assertEquals("2", text(R.id.textViewDisplay));
    }

    @Test
    public void clearKeepsOnlyTheMemory() {
        press("5 MS 2 + 3 x^2 C");
        assertEquals("0", text(R.id.textViewDisplay));
        assertEquals("", text(R.id.textViewOperand));
        assertEquals("M 5", text(R.id.textViewMemory));
        // The 4 = gives 4, which shows that C also dropped the pending operation.
        press("4 =");
        assertEquals("4", text(R.id.textViewDisplay));
        // 4 + 2 = 6, and the repeated = adds 2 again to give 8.
        press("+ 2 = =");
        assertEquals("8", text(R.id.textViewDisplay));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void longLinesShrinkInPortrait() {
        press("1 2 3 4 5 6 7 8 MS +");
        assertEquals(size(R.dimen.text_view_memory_and_operand_text_size_2), view(R.id.textViewMemory).getTextSize(), 0);
        assertEquals(size(R.dimen.text_view_memory_and_operand_text_size_3), view(R.id.textViewOperand).getTextSize(), 0);
        press("C 1 2 3 4 5 6 7 8 9 0 1 MS");
        assertEquals(size(R.dimen.text_view_memory_and_operand_text_size_4), view(R.id.textViewMemory).getTextSize(), 0);
        assertEquals(size(R.dimen.text_view_memory_and_operand_text_size_1), view(R.id.textViewOperand).getTextSize(), 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void longLinesKeepTheirSizeInLandscape() {
        // The same 11-digit memory line that shrinks to size 4 in portrait keeps size 1 here.
        press("1 2 3 4 5 6 7 8 9 0 1 MS +");
        assertEquals(size(R.dimen.text_view_memory_and_operand_text_size_1), view(R.id.textViewMemory).getTextSize(), 0);
        assertEquals(size(R.dimen.text_view_memory_and_operand_text_size_1), view(R.id.textViewOperand).getTextSize(), 0);
    }

    /**
     * Destroys the activity and builds a new one with no saved instance state, so only what the
     * app itself stored survives.
     */
    private void restart() {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
    }

    @Test
    public void calculationIsKeptAcrossRestartOnlyWithSaveState() {
        press("2 + 3");
        restart();
        // With the default settings, the pending 2 + 3 is written to a file named restore in the
        // app's files directory and read back on the new start.
        assertTrue(new File(controller.get().getFilesDir(), "restore").exists());
        assertEquals("3", text(R.id.textViewDisplay));
        assertEquals("2  +", text(R.id.textViewOperand));
        press("=");
        assertEquals("5", text(R.id.textViewDisplay));

        // After the save-state setting is turned off, the next restart begins from the initial 0
        // with an empty expression.
        choose("setting_save_state", false);
        restart();
        assertEquals("0", text(R.id.textViewDisplay));
        assertEquals("", text(R.id.textViewOperand));
    }

    @Test
    public void rotationBringsBackTheInstanceState() {
        // Save state is off, so the state that survives below can come only from the instance
        // state that recreate() passes along.
        choose("setting_save_state", false);
        press("5 MS C 2 + 3 =");
        controller.recreate();
        assertEquals("M 5", text(R.id.textViewMemory));
        assertEquals("5", text(R.id.textViewDisplay));
        // The repeat operation survives as well: 5 + 3 = 8.
        press("=");
        assertEquals("8", text(R.id.textViewDisplay));
    }

    @Test
    public void settingsOpenFromTheToolbarMenuAndTheMorePopup() {
        CalculatorActivity activity = controller.get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Robolectric records started activities instead of running them, so the intent is read
        // back and checked by class name.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup listener is invoked directly because Robolectric does not show popups.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_settings));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The settings screen is started from the popup's own intent, and its list must show
        // exactly the four preferences named below.
        PreferenceFragment settings = settingsOf(Robolectric.buildActivity(SettingsActivity.class, intent).setup().get());
        assertEquals(4, ((ListView) settings.getView().findViewById(android.R.id.list)).getAdapter().getCount());
        for (String key : new String[] {"setting_vibration", "setting_save_state", "setting_theme", "setting_font"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }

    @Test
    public void chosenThemeAppliesOnResume() {
        // The material theme changes display and result colours and swaps the drawables of the
        // display area and the memory keys.
        choose("setting_theme", "material");
        assertEquals(color(R.color.text_view_display_color_material), view(R.id.textViewDisplay).getCurrentTextColor());
        assertEquals(color(R.color.button_result_text_color_material), view(R.id.buttonResult).getCurrentTextColor());
        assertEquals(R.drawable.layout_display_style_material, background(R.id.layoutDisplay));
        assertEquals(R.drawable.button_memory_style_material, background(R.id.buttonMemoryRead));
        // Switching back to classic must restore the classic resources, not leave the material
        // ones in place.
        choose("setting_theme", "classic");
        assertEquals(color(R.color.text_view_memory_and_operand_color), view(R.id.textViewMemory).getCurrentTextColor());
        assertEquals(R.drawable.button_function_style, background(R.id.buttonPi));
    }

    @Test
    public void chosenFontAppliesOnResume() {
        choose("setting_font", "roboto_thin");
        assertEquals("fonts/Roboto-Thin.ttf", font(R.id.textViewMemory));
        assertEquals("fonts/Roboto-Thin.ttf", font(R.id.button0));
        // system_default uses the very Typeface.DEFAULT instance, so assertSame is enough.
        choose("setting_font", "system_default");
        assertSame(Typeface.DEFAULT, view(R.id.textViewDisplay).getTypeface());
        assertSame(Typeface.DEFAULT, view(R.id.buttonResult).getTypeface());
    }

    @Test
    public void keysVibrateOnlyWithVibrationOn() {
        Vibrator vibrator = (Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE);
        press("1");
        assertTrue(shadowOf(vibrator).isVibrating());
        // A key press vibrates for 20 ms.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        // Advancing the clock 20 ms lets the first vibration end, otherwise isVibrating below
        // would still see it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        choose("setting_vibration", false);
        press("2");
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
