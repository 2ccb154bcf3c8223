/*
 * Runs the calculator screen. Every button press goes to one click handler, which passes the
 * button's id, its label and the current display text to a CalculatorState, then copies that
 * state's memory, expression and display strings back into the three text views and resizes them.
 * The CalculatorState is the one shared model. It is saved to a private file on each pause and,
 * when the save setting is on, read back on each resume; it is also copied field by field into and
 * out of the instance-state Bundle. Settings are reread and the theme and font reapplied on every
 * resume, so changes made in SettingsActivity show when the user returns.
 */
package com.melnonex.calc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnonex.calc.databinding.CalculatorBinding;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so that this single instance can serve as the listener for every
 * collected button.
 */
public class CalculatorActivity extends AppCompatActivity implements View.OnClickListener {
    private CalculatorBinding binding;
    /**
     * Current calculator model. restoreState replaces this reference with a newly deserialized
     * object, so code should read it through the field rather than keep its own reference.
     */
    private CalculatorState calculatorState;
    /**
     * Every TextView under layoutMain, buttons included because Button extends TextView; filled in
     * onCreate and used by applyFont.
     */
    ArrayList<TextView> textViews;
    /**
     * Every Button under layoutMain; each one gets this activity as its click listener in
     * onCreate.
     */
    ArrayList<Button> buttons;
    /**
     * These defaults match the fallbacks that loadSettings passes to SharedPreferences, so
     * behaviour is the same before and after the first load.
     */
    Boolean vibrationEnabled = true;
    Boolean saveStateEnabled = true;
    String themeName = "classic";
    String fontName = "roboto_light";
    /**
     * Obtained once in onCreate and used by vibrate on every click.
     */
    Vibrator vibrator;

    /**
     * Walks the tree breadth-first, using the list as a FIFO queue, and returns the root first and
     * then each level's children from left to right. For a root with children X and Y, where X
     * holds Z, the result is root, X, Y, Z.
     */
    private ArrayList<View> collectViews(View root) {
        ArrayList<View> views = new ArrayList<View>();
        ArrayList<View> queue = new ArrayList<View>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.remove(0);
            views.add(v);
            // Only ViewGroups have children, so leaf views are recorded but add nothing to the
            // queue.
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * Reads the four settings from the default SharedPreferences; each fallback applies when its
     * key has not been stored yet.
     */
    private void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.vibrationEnabled = prefs.getBoolean("setting_vibration", true);
        this.saveStateEnabled = prefs.getBoolean("setting_save_state", true);
        this.themeName = prefs.getString("setting_theme", "classic");
        this.fontName = prefs.getString("setting_font", "roboto_light");
    }

    /**
     * Replaces calculatorState with the object serialized in the private file named restore. If
     * the file does not exist, or reading throws ClassNotFoundException or IOException, the
     * current state stays as it was.
     */
    private void restoreState() {
        FileInputStream fis = null;
        Context context = this.getApplicationContext();
        try {
            // openFileInput looks in the app's private files directory, the same place saveState
            // writes to.
            fis = context.openFileInput("restore");
        } catch (FileNotFoundException e) {
            return;
        }
        try {
            ObjectInputStream is = new ObjectInputStream(fis);
            try {
                // The cast assumes the file holds what saveState wrote, which is a single
                // CalculatorState object.
                calculatorState = (CalculatorState) is.readObject();
            } catch (ClassNotFoundException ignored) {

            }
            is.close();
            if (fis != null) {
              fis.close();
            }
        } catch (IOException ignored) {
            // On a read failure only the file stream is closed here, and any error from that close
            // is ignored too.
            try {
                fis.close();
            } catch (IOException alsoIgnored) {

            }
        }
    }

    /**
     * Serializes calculatorState into the private file restore. MODE_PRIVATE replaces any earlier
     * contents, and a failure to open or write ends the method without any report.
     */
    private void saveState() {
        FileOutputStream fos;
        Context context = this.getApplicationContext();
        try {
            fos = context.openFileOutput("restore", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return;
        }
        try {
            // writeObject needs CalculatorState and everything it references to be Serializable;
            // otherwise NotSerializableException, which is an IOException, lands in the catch
            // below.
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(calculatorState);
            os.close();
            if (fos != null) {
                fos.close();
            }
        } catch (IOException ignored) {

        }
    }

    /**
     * Resets both secondary text views to the first size, then in portrait only picks a size by
     * text length: more than 8 characters gives size 2, more than 10 gives size 3, more than 12
     * gives size 4. For a 12-character expression the >8 and >10 checks pass and >12 fails, so the
     * last call made uses size 3.
     */
    private void adjustDisplayTextSize() {
        // Reads the texts already on screen, so callers must set the views' text before calling
        // this.
        String memoryDisplay = this.binding.textViewMemory.getText().toString();
        String expressionDisplay = this.binding.textViewOperand.getText().toString();
        int mode = this.getResources().getConfiguration().orientation;
        this.binding.textViewMemory.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_1));
        this.binding.textViewOperand.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_1));
        // Any orientation other than portrait, including undefined, keeps the first size whatever
        // the length.
        if (mode != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        // The checks are not exclusive and each later one overwrites the size an earlier one set,
        // so they must stay ordered from the smallest threshold to the largest.
        if (memoryDisplay.length() > 8)
            this.binding.textViewMemory.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_2));
        if (memoryDisplay.length() > 10)
            this.binding.textViewMemory.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_3));
        if (memoryDisplay.length() > 12)
            this.binding.textViewMemory.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_4));
        if (expressionDisplay.length() > 8)
            this.binding.textViewOperand.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_2));
        if (expressionDisplay.length() > 10)
            this.binding.textViewOperand.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_3));
        if (expressionDisplay.length() > 12)
            this.binding.textViewOperand.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_view_memory_and_operand_text_size_4));
    }

    /**
     * Window.setStatusBarColor exists only from API 21, so on older devices the call is skipped
     * and the bar keeps its system colour.
     */
    private void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Applies one of two fixed styles by setting backgrounds, text colours, display elevation and
     * status bar colour. Both branches set the same views and properties, so switching theme on a
     * later resume overwrites every value the previous theme set; a name that matches neither
     * branch leaves the views as they are.
     */
    private void applyTheme() {
        if (this.themeName.equals("classic")) {
            // Elevation needs API 21 or later; classic sets it to 0, which clears the 6 that the
            // material branch may have set on an earlier resume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) this.binding.layoutDisplay.setElevation(0.0f);
            setStatusBarColor(Color.BLACK);
            this.binding.layoutDisplay.setBackgroundResource(R.drawable.layout_display_style);
            this.binding.textViewMemory.setTextColor(this.getResources().getColor(R.color.text_view_memory_and_operand_color));
            this.binding.textViewOperand.setTextColor(this.getResources().getColor(R.color.text_view_memory_and_operand_color));
            this.binding.textViewDisplay.setTextColor(this.getResources().getColor(R.color.text_view_display_color));
            this.binding.buttonMemoryClear.setBackgroundResource(R.drawable.button_memory_style);
            this.binding.buttonMemoryRead.setBackgroundResource(R.drawable.button_memory_style);
            this.binding.buttonMemorySet.setBackgroundResource(R.drawable.button_memory_style);
            this.binding.buttonMemoryAdd.setBackgroundResource(R.drawable.button_memory_style);
            this.binding.buttonMemorySubtract.setBackgroundResource(R.drawable.button_memory_style);
            this.binding.buttonClear.setBackgroundResource(R.drawable.button_clear_style);
            this.binding.buttonOneDivided.setBackgroundResource(R.drawable.button_function_style);
            this.binding.buttonSquare.setBackgroundResource(R.drawable.button_function_style);
            this.binding.buttonSquareRoot.setBackgroundResource(R.drawable.button_function_style);
            this.binding.buttonBackspace.setBackgroundResource(R.drawable.button_function_style);
            this.binding.button7.setBackgroundResource(R.drawable.button_number_style);
            this.binding.button8.setBackgroundResource(R.drawable.button_number_style);
            this.binding.button9.setBackgroundResource(R.drawable.button_number_style);
            this.binding.buttonDivide.setBackgroundResource(R.drawable.button_operation_style);
            this.binding.buttonPlusMinus.setBackgroundResource(R.drawable.button_function_style);
            this.binding.button4.setBackgroundResource(R.drawable.button_number_style);
            this.binding.button5.setBackgroundResource(R.drawable.button_number_style);
            this.binding.button6.setBackgroundResource(R.drawable.button_number_style);
            this.binding.buttonMultiply.setBackgroundResource(R.drawable.button_operation_style);
            this.binding.buttonPercent.setBackgroundResource(R.drawable.button_function_style);
            this.binding.button1.setBackgroundResource(R.drawable.button_number_style);
            this.binding.button2.setBackgroundResource(R.drawable.button_number_style);
            this.binding.button3.setBackgroundResource(R.drawable.button_number_style);
            this.binding.buttonSubtract.setBackgroundResource(R.drawable.button_operation_style);
            this.binding.buttonPi.setBackgroundResource(R.drawable.button_function_style);
            this.binding.button0.setBackgroundResource(R.drawable.button_number_style);
            this.binding.buttonDot.setBackgroundResource(R.drawable.button_number_style);
            this.binding.buttonAdd.setBackgroundResource(R.drawable.button_operation_style);
            this.binding.buttonResult.setBackgroundResource(R.drawable.button_result_style);
            // Explicit text colours go only to the digit, dot and result buttons; the other
            // buttons' text colours are not set here.
            this.binding.button1.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button2.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button3.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button4.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button5.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button6.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button7.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button8.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button9.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.button0.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.buttonDot.setTextColor(this.getResources().getColor(R.color.buttons_number_text_color));
            this.binding.buttonResult.setTextColor(this.getResources().getColor(R.color.button_result_text_color));
        } else if (this.themeName.equals("material")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) this.binding.layoutDisplay.setElevation(6.0f);
            setStatusBarColor(this.getResources().getColor(R.color.status_bar_color_material));
            this.binding.layoutDisplay.setBackgroundResource(R.drawable.layout_display_style_material);
            this.binding.textViewMemory.setTextColor(this.getResources().getColor(R.color.text_view_memory_and_operand_color_material));
            this.binding.textViewOperand.setTextColor(this.getResources().getColor(R.color.text_view_memory_and_operand_color_material));
            this.binding.textViewDisplay.setTextColor(this.getResources().getColor(R.color.text_view_display_color_material));
            this.binding.buttonMemoryClear.setBackgroundResource(R.drawable.button_memory_style_material);
            this.binding.buttonMemoryRead.setBackgroundResource(R.drawable.button_memory_style_material);
            this.binding.buttonMemorySet.setBackgroundResource(R.drawable.button_memory_style_material);
            this.binding.buttonMemoryAdd.setBackgroundResource(R.drawable.button_memory_style_material);
            this.binding.buttonMemorySubtract.setBackgroundResource(R.drawable.button_memory_style_material);
            this.binding.buttonClear.setBackgroundResource(R.drawable.button_clear_style_material);
            this.binding.buttonOneDivided.setBackgroundResource(R.drawable.button_function_style_material);
            this.binding.buttonSquare.setBackgroundResource(R.drawable.button_function_style_material);
            this.binding.buttonSquareRoot.setBackgroundResource(R.drawable.button_function_style_material);
            this.binding.buttonBackspace.setBackgroundResource(R.drawable.button_function_style_material);
            this.binding.button7.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.button8.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.button9.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.buttonDivide.setBackgroundResource(R.drawable.button_operation_style_material);
            this.binding.buttonPlusMinus.setBackgroundResource(R.drawable.button_function_style_material);
            this.binding.button4.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.button5.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.button6.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.buttonMultiply.setBackgroundResource(R.drawable.button_operation_style_material);
            this.binding.buttonPercent.setBackgroundResource(R.drawable.button_function_style_material);
            this.binding.button1.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.button2.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.button3.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.buttonSubtract.setBackgroundResource(R.drawable.button_operation_style_material);
            this.binding.buttonPi.setBackgroundResource(R.drawable.button_function_style_material);
            this.binding.button0.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.buttonDot.setBackgroundResource(R.drawable.button_number_style_material);
            this.binding.buttonAdd.setBackgroundResource(R.drawable.button_operation_style_material);
            this.binding.buttonResult.setBackgroundResource(R.drawable.button_result_style_material);
            this.binding.button1.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button2.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button3.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button4.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button5.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button6.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button7.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button8.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button9.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.button0.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.buttonDot.setTextColor(this.getResources().getColor(R.color.button_number_text_color_material));
            this.binding.buttonResult.setTextColor(this.getResources().getColor(R.color.button_result_text_color_material));
        }
    }

    /**
     * Picks a typeface from the font setting and applies it to every collected TextView and
     * Button. An unrecognized name falls through to Typeface.DEFAULT, just like system_default.
     * The Roboto faces are loaded from assets on each call, which means on every resume.
     */
    private void applyFont() {
        Typeface face = Typeface.DEFAULT;
        if (this.fontName.equals("system_default")) {
            face = Typeface.DEFAULT;
        } else if (this.fontName.equals("roboto_light")) {
            face = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        } else if (this.fontName.equals("roboto_thin")) {
            face = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Thin.ttf");
        }
        // Buttons are in textViews as well, so they receive the typeface twice. Both lists must
        // already be filled, which onCreate does before the first onResume.
        for (int i = 0; i < this.textViews.size(); i++) this.textViews.get(i).setTypeface(face);
        for (int i = 0; i < this.buttons.size(); i++) this.buttons.get(i).setTypeface(face);
    }

    /**
     * Vibrates for 20 milliseconds when the setting allows it; the setting is reread on each
     * resume.
     */
    private void vibrate() {
        if (this.vibrationEnabled) {
            this.vibrator.vibrate(20);
        }
    }

    /**
     * Shared listener for the collected buttons. The view id tells CalculatorState which key was
     * pressed, and the label and current display text are passed with it. After the state updates,
     * all three text views are refreshed from it and resized.
     */
    @Override
    public void onClick(View view) {
        this.vibrate();
        // The cast to Button holds because this listener is registered only on views from the
        // buttons list.
        this.calculatorState.handleInput(view.getId(), ((Button)view).getText().toString(), this.binding.textViewDisplay.getText().toString());
        this.binding.textViewMemory.setText(this.calculatorState.getMemoryDisplay());
        this.binding.textViewOperand.setText(this.calculatorState.getExpression());
        this.binding.textViewDisplay.setText(this.calculatorState.getDisplay());
        this.adjustDisplayTextSize();
        // The error flag is cleared after the toast, so the message shows once for the failing
        // input and not again on the next click.
        if (this.calculatorState.getError()) {
            Toast.makeText(this, this.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            this.calculatorState.setError(Boolean.FALSE);
        }
    }


    /**
     * Builds the views, creates a fresh CalculatorState and wires up click handling; any saved
     * state is loaded later, in onRestoreInstanceState and onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = CalculatorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The toolbar from the included layout becomes the action bar, which lets
        // onCreateOptionsMenu fill it; its title is hidden below.
        setSupportActionBar(binding.toolbar.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Fresh state for this instance; onRestoreInstanceState or restoreState may replace it
        // before the user sees it.
        calculatorState = new CalculatorState();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         /* Display area */
        binding.textViewMemory.setText("");
        // Placeholder texts that stay until a saved state is copied in or a button is pressed.
        binding.textViewOperand.setText("");
        binding.textViewDisplay.setText("0");
        adjustDisplayTextSize();
        /* Collect text views and buttons for fonts and click handling */
        textViews = new ArrayList<>();
        buttons = new ArrayList<>();
        // Collection starts at layoutMain, so buttons outside that container get neither the font
        // nor the click listener.
        ArrayList<View> views = this.collectViews(binding.layoutMain);
        for (int i = 0; i < views.size(); i++) {
            // These are two separate ifs rather than else-if, so a Button passes both checks and
            // ends up in both lists.
            if (views.get(i) instanceof TextView) textViews.add((TextView) views.get(i));
            if (views.get(i) instanceof Button) buttons.add((Button) views.get(i));
        }

        /* Handle all buttons with one method instead of defining an identical method for each buttons */
        for (int i = 0; i < buttons.size(); i++) buttons.get(i).setOnClickListener(this);

        // More button opens a popup menu
        if (findViewById(R.id.more) != null) {
            // A view holds only one click listener, so if More is one of the buttons registered
            // above, this call replaces the activity as its listener; that is why it must run
            // after that loop.
            View moreButton = findViewById(R.id.more);
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // create a popup menu anchored to the More button
                    PopupMenu popup = new PopupMenu(CalculatorActivity.this, moreButton);
                    // use the same menu as the action bar
                    popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
                    // add click listener to handle popup menu item selection
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Items other than settings are consumed without action; returning
                            // true tells the popup the click was handled.
                            if (item.getItemId() != R.id.action_settings) return true;
                            Intent intent = new Intent(CalculatorActivity.this, SettingsActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    });

                    popup.show();
                }
            });
        }
    }

    /**
     * Inflates the same menu resource the popup uses, so both offer the same items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the settings item the same way as the popup does; other items go to the default
        // handler.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the state file on every pause whether or not saving is enabled; the setting only
     * decides whether onResume reads the file back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.saveState();
    }

    /**
     * Runs between onCreate and onResume, and only when a saved Bundle exists. Each key must match
     * the one onSaveInstanceState writes for the same field; a missing key reads as 0, false or
     * null.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.calculatorState.setOperand1(savedInstanceState.getDouble("A"));
        this.calculatorState.setOperand2(savedInstanceState.getDouble("B"));
        this.calculatorState.setPendingOp(savedInstanceState.getInt("O"));
        this.calculatorState.setResult(savedInstanceState.getDouble("R"));
        this.calculatorState.setMemory(savedInstanceState.getDouble("M"));
        this.calculatorState.setState(savedInstanceState.getInt("P"));
        this.calculatorState.setResultReady(savedInstanceState.getBoolean("U"));
        this.calculatorState.setMemoryDisplay(savedInstanceState.getString("MD"));
        this.calculatorState.setExpression(savedInstanceState.getString("OD"));
        this.calculatorState.setDisplay(savedInstanceState.getString("DD"));
        // Shows the restored strings at once, although onResume may replace them if it loads the
        // state file.
        this.binding.textViewMemory.setText(this.calculatorState.getMemoryDisplay());
        this.binding.textViewOperand.setText(this.calculatorState.getExpression());
        this.binding.textViewDisplay.setText(this.calculatorState.getDisplay());
        this.adjustDisplayTextSize();
    }

    /**
     * Rereads settings and restyles on every resume so that changes from SettingsActivity take
     * effect. When saving is enabled, a readable state file replaces the current state, including
     * one just rebuilt from the Bundle, because onResume runs after onRestoreInstanceState.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSettings();
        this.applyTheme();
        this.applyFont();
        // With saving disabled, the views keep whatever the in-memory state last put there.
        if (this.saveStateEnabled) {
            this.restoreState();
            this.binding.textViewMemory.setText(this.calculatorState.getMemoryDisplay());
            this.binding.textViewOperand.setText(this.calculatorState.getExpression());
            this.binding.textViewDisplay.setText(this.calculatorState.getDisplay());
        }
        // Runs in both branches because the orientation may have changed while the activity was
        // paused.
        this.adjustDisplayTextSize();
    }

    /**
     * Copies every state field into the Bundle under short keys that onRestoreInstanceState reads
     * back; a field added to CalculatorState needs a write here and a matching read there.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putDouble("A", this.calculatorState.getOperand1());
        savedInstanceState.putDouble("B", this.calculatorState.getOperand2());
        savedInstanceState.putInt("O", this.calculatorState.getPendingOp());
        savedInstanceState.putDouble("R", this.calculatorState.getResult());
        savedInstanceState.putDouble("M", this.calculatorState.getMemory());
        savedInstanceState.putInt("P", this.calculatorState.getState());
        savedInstanceState.putBoolean("U", this.calculatorState.getResultReady());
        savedInstanceState.putString("MD", this.calculatorState.getMemoryDisplay());
        savedInstanceState.putString("OD", this.calculatorState.getExpression());
        savedInstanceState.putString("DD", this.calculatorState.getDisplay());
    }

}
