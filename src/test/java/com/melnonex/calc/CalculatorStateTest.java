/*
 * Checks the calculator state rules through the key presses of a running CalculatorActivity. Each
 * check starts with C, which clears the display and the pending operation but keeps the memory.
 * The checks cover chained operations, function keys, memory, errors and backspace.
 */
package com.melnonex.calc;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of CalculatorState that the jobs rest on, driven by the keys of the running app. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorStateTest {
    private CalculatorActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    /** Presses the keys after C and returns the main display. */
    private String display(String keys) {
        CalculatorStart.press(activity, "C " + keys);
        return CalculatorStart.text(activity, R.id.textViewDisplay);
    }

    private String expression() {
        return CalculatorStart.text(activity, R.id.textViewOperand);
    }

    @Test
    public void numbersTooLongForTheDisplayTakeTheExponentForm() {
        assertEquals("0.33333333333", display("1 / 3 ="));
        // 1000000 squared twice is 1E24, which is too long for the display and so is shown in
        // exponent form.
        assertEquals("1E24", display("1 0 0 0 0 0 0 x^2 x^2"));
    }

    @Test
    public void equalsRightAfterAnOperatorReusesOperandOne() {
        assertEquals("25", display("5 * ="));
        // The +/- changes operand one to -5, and = reuses it: -5 + -5 = -10.
        assertEquals("-10", display("5 + +/- ="));
    }

    @Test
    public void typingAfterAResultStartsOperandOneOfTheSameOperation() {
        // After 2 + 3 = 5, typing 7 gives a new operand one, and = applies + 3 to give 10.
        assertEquals("10", display("2 + 3 = 7 ="));
        assertEquals("5", display("2 * 2 = + 1 ="));
        assertEquals("-2", display("2 + 3 = +/- ="));
    }

    @Test
    public void functionKeysAfterAnOperatorMakeOperandTwo() {
        assertEquals("11", display("2 + 3 x^2 ="));
        assertEquals("10", display("8 + 4 sqrt ="));
        // The 4 typed after the squared 3 replaces it as operand two: 2 + 4 = 6.
        assertEquals("6", display("2 + 3 x^2 4 ="));
        assertEquals("4", display("2 + x^2"));
        // Squaring right after the operator squares operand one into operand two, which is shown
        // after the operator.
        assertEquals("2  +  4", expression());
        assertEquals("6", display("2 + x^2 ="));
    }

    @Test
    public void memoryKeysWithAPendingOperation() {
        assertEquals("7", display("5 MS C 2 + MR ="));
        assertEquals("7", display("5 MS C 2 + 3 x^2 MR ="));
        display("3 + MS");
        assertEquals("M 3", CalculatorStart.text(activity, R.id.textViewMemory));
    }

    @Test
    public void squareRootOfANegativeKeepsTheValue() {
        assertEquals("toast: Invalid input\n", CalculatorStart.press(activity, "2 - 5 = sqrt"));
        assertEquals("-3", CalculatorStart.text(activity, R.id.textViewDisplay));
        assertEquals("toast: Invalid input\n", CalculatorStart.press(activity, "C 0 +/- sqrt"));
        // The square root of -0 fails too, so the sign check treats -0 as negative.
        assertEquals("-0", CalculatorStart.text(activity, R.id.textViewDisplay));
    }

    @Test
    public void backspaceLeavesAnOperatorOrAResultAlone() {
        assertEquals("5", display("5 + DEL"));
        assertEquals("8", display("5 + 3 = DEL"));
    }
}
