package com.melnonex.calc;

// Android's java.text.DecimalFormat wraps this class. A plain JVM's java.text.DecimalFormat, as
// under Robolectric, knows no '@' significant-digit patterns and would print the '@'.
import android.icu.text.DecimalFormat;

import java.io.Serializable;

public class CalculatorState implements Serializable {


    private String display, expression;
    private double operand1, operand2, result, memory;
    private String memoryDisplay;
    private int pendingOp, state;

    /**
     * operatorIds and operatorSymbols are parallel arrays, so index i of one must match index i of
     * the other. Every loop that builds the expression relies on this pairing, so reorder or
     * extend both arrays together.
     */
    private static final int[] operatorIds = {R.id.buttonDivide, R.id.buttonMultiply, R.id.buttonSubtract, R.id.buttonAdd};
    private static final String[] operatorSymbols = {"  /", "  *", "  -", "  +"};
    private String piText = "3.14159265";
    private int maxDigits = 14;
    private String memoryPrefix = "M ";
    private Boolean error, resultReady;

    public CalculatorState() {
        this.display = "0";
        this.expression = "";
        this.operand1 = 0;
        this.operand2 = 0;
        this.result = 0;
        this.pendingOp = 0;
        this.memory = 0;
        this.memoryDisplay = "";
        this.state = 0;
        this.error = false;
        this.resultReady = false;
    }

    /*--------------------------------------------------------------------
    Format Numbers
    --------------------------------------------------------------------*/
    private String formatNumber(Double num) {

        // The '@' pattern counts significant digits rather than fraction digits, so this format
        // shows from 1 up to 11 significant digits with no exponent.
        DecimalFormat plainFormat = new DecimalFormat("@##########");
        plainFormat.setMaximumFractionDigits(maxDigits - 2);
        plainFormat.setMinimumFractionDigits(0);
        DecimalFormat exponentFormat = new DecimalFormat("@######E0");

        String ret;

        // The plain form is used only when it fits within maxDigits characters, and the sign and
        // decimal point count toward that limit. For example, 1/3 gives "0.33333333333", 13
        // characters, which is kept. 1e20 would give 21 characters, so it falls through to the
        // exponent form "1E20".
        if (plainFormat.format(num).length() <= maxDigits) {
            ret = plainFormat.format(num);
        } else {
            ret = exponentFormat.format(num);
        }

        // The pattern has no grouping, so a comma can only be a locale decimal separator.
        // Replacing it keeps the display parseable by Double.parseDouble, which the state handlers
        // call on display.
        return ret.replace(",", ".");
    }

    /*--------------------------------------------------------------------
     Apply Pending Operator
    --------------------------------------------------------------------*/
    protected Boolean applyPending() {
        if (pendingOp == R.id.buttonAdd) {
            result = operand1 + operand2;
        } else if (pendingOp == R.id.buttonSubtract) {
            result = operand1 - operand2;
        } else if (pendingOp == R.id.buttonMultiply) {
            result = operand1 * operand2;
        } else if (pendingOp == R.id.buttonDivide) {
            // A zero operand2 yields Infinity, or NaN for 0/0, and formatNumber then renders that
            // value in the display.
            result = operand1 / operand2;
        } else {
            return false;
        }
        return true;
    }

    public String getDisplay() {
        return display;
    }

    public double getMemory() {
        return memory;
    }

    public String getMemoryDisplay() {
        return memoryDisplay;
    }

    public double getOperand1() {
        return operand1;
    }

    public double getOperand2() {
        return operand2;
    }

    public String getExpression() {
        return expression;
    }

    public int getPendingOp() {
        return pendingOp;
    }

    public int getState() {
        return state;
    }

    public double getResult() {
        return result;
    }

    public Boolean getError() {
        return error;
    }

    public Boolean getResultReady() {
        return resultReady;
    }

    /*-------------------------------------------------------------------------------
    State Machine - initial State = 0, not initiated by user, digits added. State = 4
                    means result ready, new pending op anticipated. Op to come,
                    in which case it goes to state 2 (op selected) and so on.
    -------------------------------------------------------------------------------*/
    protected void handleInput(int ident, String digit, String displayText) {

                                /*---------------------------
                               Handle Clear button        
                              ---------------------------*/
        if (ident == R.id.buttonClear) {
            // Clear does not return. After the reset, state is 0, so the same press falls into the
            // state 0 block. There the digit and ident checks find nothing to do, and the method
            // returns. Memory and error are not reset here. A resultReady left set would make
            // the next calculation's second Equals apply once more instead of repeating.
            operand1 = 0;
            operand2 = 0;
            pendingOp = 0;
            result = 0;
            state = 0;
            resultReady = false;
            expression = "";
            display = "0";
        }

                              /*---------------------------
                             "NOT INITIATED BY USER" STATE
                              ---------------------------*/
        if (state == 0) {

            /*----------------------------
                If digit, display digit
            ----------------------------*/
            if ("0123456789.".contains(digit)) {

                if (!digit.equals(".")) {
                    display = digit;
                } else {
                    display = "0.";
                }
                state = 1;
                return;

            }
            /*---------------------------------------------------
                Handle PI input - display Pi and start
                entering operand 1
            ---------------------------------------------------*/
            else if (ident == R.id.buttonPi) {
                display = piText;
                state = 1;
                return;
            }
               /*----------------------------------------------
                Handle Memory input - Clear Memory button
           ----------------------------------------------*/
            else if (ident == R.id.buttonMemoryClear) {
                memory = 0;
                memoryDisplay = "";
                return;
            }
            /*----------------------------------------------
                     Only if Memory is set,
                    set result to Memory Value
            ----------------------------------------------*/
            else if (ident == R.id.buttonMemoryRead) {
                if (!memoryDisplay.equals("")) {
                    result = memory;                                                  // Set result to Memory value
                    display = formatNumber(result);                                   // set Display to Memory value
                    state = 4;
                } else {
                    return;
                }
                return;
                /*----------------------------------------------
           If an Operator, change display and expression
           to show state, set pending
           operation to Operator pressed and     
           switch state to 2. Display remains 0 because      
           an operator was pressed without an operand   
           ----------------------------------------------*/
            } else if (ident == R.id.buttonDivide || ident == R.id.buttonMultiply || ident ==
                    R.id.buttonSubtract ||
                    ident == R.id.buttonAdd) {
                for (int i = 0; i < operatorIds.length; i++) {
                    if (ident == operatorIds[i]) {
                        expression = "0" + operatorSymbols[i];                                                     // Creates      0   "op symbol" in Expression
                    }
                }
                pendingOp = ident;                                                     // Pending op = Operator pressed
                state = 2;
                return;
            }
                /*---------------------
            If nothing, just return
            ---------------------*/
            else {
                return;
            }
        }

                /*----------------------------------------------------------
             "USER IN THE MIDDLE OF INPUTTING OPERAND 1" STATE 
          ----------------------------------------------------------*/
        if (state == 1) {

            /*----------------------------------------------------------
             If digit, cancel out if more than 14 digits or a . if 
             already there. If there is a 0 in top display, and 
             reentry isn't a decimal, delete 0 and display new digit
             ----------------------------------------------------------*/
            if ("0123456789.".contains(digit)) {
                // Entry stops once display reaches maxDigits characters, counting any '-' and '.'.
                // A second decimal point is ignored.
                if (display.length() < maxDigits && !(digit.equals(".") && display.contains("."))) {
                    // A lone "0" is replaced by the new digit, so "0" then "5" gives "5", not
                    // "05". A "." is appended instead, giving "0.".
                    if (!display.equals("0") || digit.equals(".")) {
                        // After plus/minus on a fresh zero the display is "-0". A digit replaces
                        // the zero but keeps the sign, so "-0" then "7" gives "-7".
                        if (display.equals("-0") && !digit.equals(".")) {
                            display = "-" + digit;
                        } else {
                            display += digit;
                        }
                    } else {
                        display = digit;
                    }

                }
            }
                     /*----------------------------------------------------------
                        If operator, add it to expression, put operand 1 
                        in expression, then move to State 2
                     ----------------------------------------------------------*/
            if (ident == R.id.buttonDivide || ident == R.id.buttonMultiply || ident ==
                    R.id.buttonSubtract ||
                    ident == R.id.buttonAdd) {
                for (int i = 0; i < operatorIds.length; i++) {
                    if (ident == operatorIds[i]) {
                        expression = display + operatorSymbols[i];
                    }
                }
                // The display must parse as a double here. Entry only ever builds digits, at most
                // one '.', and a leading '-', so it does.
                operand1 = Double.parseDouble(display);                                     // +,-,x,/ is an operator, so operand 1 and pending op set
                pendingOp = ident;
                state = 2;
                return;
                /*------------------------------
              Change "+" to "-" or vice versa
              ------------------------------*/
            } else if (ident == R.id.buttonPlusMinus) {
                // The sign is toggled on the text only. operand1 is read from the display later,
                // when an operator or function key is pressed.
                if (display.contains("-")) {
                    display = display.replace("-", "");
                    return;
                } else {
                    display = "-" + display;
                    return;
                }
                /*-----------------------------
               Square the value entered, place value in
               Operand1 and display result
               ------------------------------*/
            } else if (ident == R.id.buttonSquare) {
                operand1 = Double.parseDouble(display);
                result = operand1 * operand1;
                display = formatNumber(result);
                state = 4;
                return;
            }
            /*-----------------------------
           Square root the value entered
           ------------------------------*/
            else if (ident == R.id.buttonSquareRoot) {
                // A leading '-' in the text is treated as a negative value, which sets error and
                // leaves state and display unchanged. The value "-0" is also rejected.
                if (display.contains("-")) {                                                    // put error state as no complex numbers
                    error = true;
                    return;
                } else {
                    operand1 = Double.parseDouble(display);
                    result = Math.sqrt(operand1);
                    display = formatNumber(result);
                    state = 4;
                    return;
                }
            }
                    /*-------------------
             Add PI to the display
             -------------------*/
            else if (ident == R.id.buttonPi) {                                                           // add PI to the input and display    
                // Pi replaces whatever was typed rather than being appended to it.
                display = piText;
                return;
            }
                    /*-----------------------------------------------------------
           1/x of the value entered, place value in Operand1 and display
           ------------------------------------------------------------*/
            else if (ident == R.id.buttonOneDivided) {
                operand1 = Double.parseDouble(display);
                result = 1 / operand1;                                                      // calculate 1/x outcome, put in result and Display
                display = formatNumber(result);
                state = 4;
                return;
            }
                    /*-------------------------
            Remove a digit if backspace
            -------------------------*/
            else if (ident == R.id.buttonBackspace) {
                // When only one digit is left, or a '-' and one digit, backspace resets to "0".
                // This avoids leaving an empty or bare "-" display that Double.parseDouble could
                // not read.
                if (display.length() == 1 || display.length() == 2 && display.contains("-")) {        // reset value to zero if no more digits to remove
                    display = "0";
                    return;
                } else {
                    display = display.substring(0, display.length() - 1);                                     // remove the digit
                    return;
                }
            }
                     /*--------------------------
           put value in Memory, no change to Display
           ---------------------------*/
            else if (ident == R.id.buttonMemorySet) {
                memory = Double.parseDouble(display);                                         // put value in memory
                memoryDisplay = memoryPrefix + formatNumber(memory);                         // show in mem display
                return;
            }
                   /*--------------------------
            Add value to Memory, no change to Display
          ---------------------------*/
            else if (ident == R.id.buttonMemoryAdd) {
                memory += Double.parseDouble(display);                                                    // add to memory
                memoryDisplay = memoryPrefix + formatNumber(memory);                                     // show in mem display
                return;
            }
                   /*--------------------------
            Subtract value from Memory, no change to Display
            ---------------------------*/
            else if (ident == R.id.buttonMemorySubtract) {
                memory -= Double.parseDouble(display);                                                    // subtract from memory
                memoryDisplay = memoryPrefix + formatNumber(memory);
                return;
            }
                         /*-------------------------------------
            Clear Memory, no change to Display
            --------------------------------------*/
            else if (ident == R.id.buttonMemoryClear) {
                memory = 0;                                                                       // clear the memory
                memoryDisplay = "";                                                               // show in mem display
                return;
            }
                  /*-------------------------------------
           Only if Memory is set, put Memory value
           into result and display it
           ------------------------------------*/
            else if (ident == R.id.buttonMemoryRead) {
                if (!memoryDisplay.equals("")) {
                    result = memory;                                                  // Set result to Memory value
                    display = formatNumber(result);                                   // set Display to Memory value
                    state = 4;
                    return;
                } else {
                    return;
                }

            }
                  /*-----------------------------------------------------
           If an operation is pending, apply it again with the
           displayed value as operand 1 and display Result
           ------------------------------------------------------*/
            else if (ident == R.id.buttonResult) {
                // This guard exits when no operator is pending, for example after a memory read
                // from state 0 followed by digits. In that case Equals leaves the typed value as
                // it is.
                if (!applyPending()) {
                    return;
                }
                operand1 = Double.parseDouble(display);
                applyPending();
                this.display = formatNumber(result);
                state = 4;                                                                            // result ready state
                return;
            } else {
                return;
            }
        }

                /*----------------------------------------------------------
             "USER HAS JUST ENTERED AN OPERATOR, A NEW OPERAND 2 ETC" STATE 
          ----------------------------------------------------------*/
        if (state == 2) {
            // Starting operand 2 discards operand 1's text from the display. Operand 1 is already
            // held in operand1.
            if ("0123456789.".contains(digit)) {
                if (!digit.equals(".")) {
                    display = digit;
                } else {
                    display = "0.";
                }
                state = 3;
                return;

            }
            /*----------------------------------------------
            Another operator replaces the pending one
            ----------------------------------------------*/
            else if (ident == R.id.buttonDivide || ident == R.id.buttonMultiply || ident ==
                    R.id.buttonSubtract ||
                    ident == R.id.buttonAdd) {
                // With no operand 2 typed yet, a second operator only replaces the pending one.
                // For example, "5 + *" ends up as 5 * with no calculation.
                for (int i = 0; i < operatorIds.length; i++) {
                    if (ident == operatorIds[i]) {
                        expression = formatNumber(operand1) + operatorSymbols[i];
                    }
                }
                pendingOp = ident;
                return;
            }
            /*------------------------------
            Change "+" to "-" or vice versa on Operand 1
            ------------------------------*/
            else if (ident == R.id.buttonPlusMinus) {
                // Here operand1 and the display are negated together, because the display still
                // shows operand 1. The next operator key reads operand1, not the display.
                operand1 = -operand1;
                if (display.startsWith("-")) {
                    display = display.substring(1);
                } else {
                    display = "-" + display;
                }
                return;
            }
            /*-----------------------------
            Square Operand 1, use it as Operand 2
            ------------------------------*/
            else if (ident == R.id.buttonSquare) {
                // resultReady marks that operand2 already holds a value while pendingOp is still
                // unapplied. State 4 uses this flag to decide whether a later Equals or operator
                // applies the operation.
                resultReady = true;
                operand2 = operand1 * operand1;
                result = operand2;
                display = formatNumber(operand2);
                expression = expression + "  " + formatNumber(operand2);
                state = 4;
                return;
            }
            /*-----------------------------
            Square root of Operand 1, use it as Operand 2
            ------------------------------*/
            else if (ident == R.id.buttonSquareRoot) {
                // The check reads the display text, not operand1. They match here because the
                // state 2 plus/minus branch keeps both in step. Only a leading '-' is a sign, as
                // an exponent form such as "1E-14" holds one too.
                if (display.startsWith("-")) {                                                    // put error state as no complex numbers
                    error = true;
                    return;
                }
                resultReady = true;
                operand2 = Math.sqrt(operand1);
                result = operand2;
                display = formatNumber(operand2);
                expression = expression + "  " + formatNumber(operand2);
                state = 4;
                return;
            }
            else if (ident == R.id.buttonBackspace) {
                return;
            }
            /*-----------------------------
            1/x of Operand 1, use it as Operand 2
            ------------------------------*/
            else if (ident == R.id.buttonOneDivided) {
                resultReady = true;
                // 1/x of a zero operand1 gives Infinity under double arithmetic, not an exception.
                operand2 = 1 / operand1;
                result = operand2;
                display = formatNumber(operand2);
                expression = expression + "  " + formatNumber(operand2);
                state = 4;
                return;
            }
            /*----------------------------------------------
            Handle PI as Operand 2
            ----------------------------------------------*/
            else if (ident == R.id.buttonPi) {
                // Pi starts operand 2 the same way a digit would, by moving to state 3.
                display = piText;
                state = 3;
                return;
            }
                /*-----------------------------------------
            If MemoryClear pressed, clear memory display.
            Operand 2 untouched
            ----------------------------------------*/
            else if (ident == R.id.buttonMemoryClear) {
                memory = 0;                                                                       // clear the memory
                memoryDisplay = "";                                                               // show in mem display
                return;
                /*----------------------------------------------
            Only if Memory is set, set Operand 2 to Memory Value 
                   ----------------------------------------------*/
            } else if (ident == R.id.buttonMemoryRead) {
                // memoryDisplay is the marker for whether memory is set. memory itself cannot
                // serve as the marker, since 0 is a valid stored value. memoryDisplay is empty
                // only after construction or Memory Clear.
                if (!memoryDisplay.equals("")) {
                    resultReady = true;
                    operand2 = memory;
                    result = memory;
                    display = formatNumber(memory);                                               // set Display to Memory value
                    expression = expression + "  " + formatNumber(operand2);
                    state = 4;
                    return;
                } else {
                    return;
                }

            }
            /*--------------------------
            Memory operations on Operand 1, no change to Display
            ---------------------------*/
            else if (ident == R.id.buttonMemorySet) {
                memory = operand1;
                memoryDisplay = memoryPrefix + formatNumber(memory);
                return;
            }
            else if (ident == R.id.buttonMemoryAdd) {
                memory += operand1;
                memoryDisplay = memoryPrefix + formatNumber(memory);
                return;
            }
            else if (ident == R.id.buttonMemorySubtract) {
                memory -= operand1;
                memoryDisplay = memoryPrefix + formatNumber(memory);
                return;
            }
            /*--------------------------
            Use Operand 1 as Operand 2 and display Result
            ---------------------------*/
            else if (ident == R.id.buttonResult) {
                // Equals straight after an operator reuses operand 1 as operand 2, so "5 * ="
                // gives 25.
                operand2 = operand1;
                applyPending();
                // The expression is emptied once a full calculation is shown.
                expression = "";
                display = formatNumber(result);
                state = 4;
                return;
            } else {
                return;
            }
        }

                /*----------------------------------------------------------
             "DIGITS BEING ENTERED INTO DISPLAY FOR OPERAND 2,
              TO BE INTERPRETED AGAINST PREVIOUS OPERATOR" STATE 
          ----------------------------------------------------------*/
        if (state == 3)

        {
            /*----------------------------------------------------------
             If digit, cancel out if more than 14 digits or a . if 
             already there. If there is a 0 in top display, and 
             reentry isn't a decimal, delete 0 and display new digit
             ----------------------------------------------------------*/
            if ("0123456789.".contains(digit)) {
                if (display.length() < maxDigits && !(digit.equals(".") && display.contains("."))) {
                    if (!display.equals("0") || digit.equals(".")) {
                        if (display.equals("-0") && !digit.equals(".")) {
                            display = "-" + digit;
                        } else {
                            display += digit;
                        }
                    } else {
                        display = digit;
                    }
                }
            }
                   /*----------------------------------------------------------
                     Check for entry of new operator. Sets the operand 2 input
                     and calculates result with current pending operator,
                     displays result 
                        ----------------------------------------------------------*/
            if (ident == R.id.buttonDivide || ident == R.id.buttonMultiply ||
                    ident == R.id.buttonSubtract
                    || ident == R.id.buttonAdd) {
                // A chained operator first completes the pending operation. For example, "2 + 3 *"
                // computes 5, shows it, stores it as operand1, and then makes * pending.
                operand2 = Double.parseDouble(display);                                                      // put display value in operand 2
                applyPending();                                                                   // calculate the result, store and display
                display = formatNumber(result);
                operand1 = result;                                                                 // put result in operand1
                for (int i = 0; i < operatorIds.length; i++) {
                    if (ident == operatorIds[i]) {
                        expression = display + operatorSymbols[i];                                                     // put display value into expression.
                    }
                }
                pendingOp = ident;
                state = 2;
                return;

                /*------------------------------
                Change "+" to "-" or vice versa
                ------------------------------*/
            } else if (ident == R.id.buttonPlusMinus) {
                if (display.contains("-")) {
                    display = display.replace("-", "");
                } else {
                    display = "-" + display;
                }
                return;
                /*-----------------------------
               Square the value entered
               ------------------------------*/
            } else if (ident == R.id.buttonSquare) {
                resultReady = true;                                                       // set flag showing we have an operand 2 (square of input) without pressing equals
                // The display is parsed twice here. The square is stored as operand2 while the
                // pending operation stays unapplied until Equals or another operator.
                result = Double.parseDouble(display) * Double.parseDouble(display);
                operand2 = result;
                display = formatNumber(result);
                state = 4;
                return;
            }
            /*-----------------------------
           Square root the value entered
           ------------------------------*/
            else if (ident == R.id.buttonSquareRoot) {
                if (display.contains("-")) {                                                    // put error state as no complex numbers
                    error = true;
                    return;
                } else {
                    resultReady = true;
                    result = Math.sqrt(Double.parseDouble(display));
                    operand2 = result;
                    display = formatNumber(result);
                    state = 4;
                    return;
                }
            }
                    /*-------------------
             Add PI to the display
             -------------------*/
            else if (ident == R.id.buttonPi) {                                                           // add PI to the input and display    
                display = piText;
                return;
            }
                    /*-----------------------------------------------------------
           1/x of the value entered, place in Operand2 and display
           ------------------------------------------------------------*/
            else if (ident == R.id.buttonOneDivided) {
                resultReady = true;
                result = 1 / Double.parseDouble(display);                                                      // calculate 1/x outcome, put in Display, and in operand2
                operand2 = result;
                display = formatNumber(result);
                state = 4;
                return;
            }
                    /*-------------------------
            Remove a digit if backspace
            -------------------------*/
            else if (ident == R.id.buttonBackspace) {
                if (display.length() == 1 || display.length() == 2 && display.contains("-")) {        // reset value to zero if no more digits to remove
                    display = "0";
                    return;
                } else {
                    display = display.substring(0, display.length() - 1);                                     // remove the digit
                    return;
                }
            }
                     /*--------------------------
           put value in Memory, no change to Display
           ---------------------------*/
            else if (ident == R.id.buttonMemorySet) {
                memory = Double.parseDouble(display);                                         // put value in memory
                memoryDisplay = memoryPrefix + formatNumber(memory);                         // show in mem display
                return;
            }
                   /*--------------------------
            Add value to Memory, no change to Display
          ---------------------------*/
            else if (ident == R.id.buttonMemoryAdd) {
                memory += Double.parseDouble(display);                                                    // add to memory
                memoryDisplay = memoryPrefix + formatNumber(memory);                                     // show in mem display
                return;
            }
                   /*--------------------------
            Subtract value from Memory, no change to Display
            ---------------------------*/
            else if (ident == R.id.buttonMemorySubtract) {
                memory -= Double.parseDouble(display);                                                    // subtract from memory
                memoryDisplay = memoryPrefix + formatNumber(memory);
                return;
            }
                         /*-------------------------------------
            Clear Memory, no change to Display
            --------------------------------------*/
            else if (ident == R.id.buttonMemoryClear) {
                memory = 0;                                                                       // clear the memory
                memoryDisplay = "";                                                               // show in mem display
                return;
            }
                  /*-------------------------------------
           Only if Memory is set, use Memory value as Operand 2
           ------------------------------------*/
            else if (ident == R.id.buttonMemoryRead) {
                if (!memoryDisplay.equals("")) {
                    resultReady = true;
                    result = memory;
                    operand2 = result;
                    display = formatNumber(result);
                    state = 4;
                    return;
                } else {
                    return;
                }
            }
                  /*----------------------------------------------
                   Percent operation of Operand 1 and value in display
                  ---------------------------------------------*/
            else if (ident == R.id.buttonPercent) {
                resultReady = true;
                // Percent is taken of operand 1. For example, "200 + 10 %" makes operand2 20,
                // which Equals then adds to give 220.
                result = operand1 * (Double.parseDouble(display) / 100);                                               // operate on value and display, put in result
                operand2 = result;
                display = formatNumber(result);
                expression = expression + "  " + formatNumber(operand2);                               // show in expression display
                // pendingOp and operand1 are kept, so the next Equals applies the operation using
                // this percent value.
                state = 4;                                                                            // keep operand and pending op as before this and put result in display ready to repeat operation if required
                return;
            }
                  /*-----------------------------------------------------
           Calculate result with display value as operand 2,
           store and display
           ------------------------------------------------------*/
            else if (ident == R.id.buttonResult) {
                operand2 = Double.parseDouble(display);
                applyPending();                                                                   // calculate the result, store and display
                expression = "";
                display = formatNumber(result);
                state = 4;
                return;
            } else {
                return;
            }

        }

        /*----------------------------------------------------------
             "RESULT SHOWN" STATE. If resultReady is set, the shown
              value is operand 2 and the pending operation has yet
              to be applied
          ----------------------------------------------------------*/
        if (state == 4) {
            // A digit in state 4 either starts a new operand 1, or replaces a ready operand 2 and
            // returns to state 3 to keep editing it.
            if ("0123456789.".contains(digit)) {
                if (digit.equals(".")) {
                    display = "0.";
                } else {
                    display = digit;
                }
                // If no result is ready, the shown value was a finished answer, and typing
                // discards it as the start of a new calculation. pendingOp and operand1 are left
                // in place.
                if (!resultReady) {
                    state = 1;
                    return;
                } else {
                    // When operand 2 is replaced, the expression is rebuilt without the old
                    // operand 2 that was appended to it.
                    for (int i = 0; i < operatorIds.length; i++) {
                        if (pendingOp == operatorIds[i]) {
                            expression = formatNumber(operand1) + operatorSymbols[i];                                                     // put display value into expression.
                        }
                    }
                    state = 3;
                    resultReady = false;
                    return;
                }
            }
             /*-----------------------------------------------------------------------------
           Operator pressed, apply pending op with new operand as op2 if result is ready 
           and set result as op1. Cater for no result showing but nums waiting for op and equals
           (e.g 2 x 2 + 4 =)
           -----------------------------------------------------------------------------*/
            if (ident == R.id.buttonDivide || ident == R.id.buttonMultiply || ident ==
                    R.id.buttonSubtract || ident == R.id.buttonAdd) {
                // Only a ready operand 2 triggers the calculation. Otherwise the shown result
                // becomes operand1 directly, so "2 * 2 =" followed by "+" continues from 4.
                if (resultReady) {
                    applyPending();                                                                   // calculate the result, store and display
                    display = formatNumber(result);
                    resultReady = false;
                }
                operand1 = result;                                                                 // put result in operand1                                     
                pendingOp = ident;
                state = 2;
                for (int i = 0; i < operatorIds.length; i++) {
                    if (ident == operatorIds[i]) {
                        expression = formatNumber(operand1) + operatorSymbols[i];                                                     // put display value into expression.
                    }
                }
                return;
            }
                /*------------------------------
             Change "+" to "-" or vice versa
             ------------------------------*/
            else if (ident == R.id.buttonPlusMinus) {
                // Unary keys in state 4 work on result rather than the display text. They copy
                // into operand2 only while an operand 2 is pending, so Equals picks up the changed
                // value.
                result = -result;                                                                // negate result, which becomes operand 2 if result is ready
                display = formatNumber(result);
                if (resultReady) {
                    operand2 = result;
                }
                return;
            }
            /*-----------------------------
             Square the value shown
             ------------------------------*/
            else if (ident == R.id.buttonSquare) {
                result = result * result;                                                               // square result, which becomes operand 2 if result is ready
                display = formatNumber(result);
                if (resultReady) {
                    operand2 = result;
                }
                return;
            }
                    /*-----------------------------
             Square root the value shown
             ------------------------------*/
            else if (ident == R.id.buttonSquareRoot) {
                // A negative result sets error and leaves the value unchanged. Zero is allowed.
                if (result >= 0) {                                                              // put error, no complex numbers allowed
                    result = Math.sqrt(result);
                    display = formatNumber(result);
                    if (resultReady) {
                        operand2 = result;
                    }
                    return;
                } else {
                    error = true;
                    return;
                }
            }
                    /*-------------------------------------
             Backspace does nothing on a shown result
             --------------------------------------*/
            else if (ident == R.id.buttonBackspace) {
                return;
            }
                    /*-----------------------------------------------------------
             1/x of the value shown, place in Operand2 if result is ready
             ------------------------------------------------------------*/
            else if (ident == R.id.buttonOneDivided) {
                // 1/x of a zero result gives Infinity.
                result = 1 / result;                                                                      // 1 div by result, which becomes operand 2 if result is ready
                display = formatNumber(result);
                if (resultReady) {
                    operand2 = result;
                }
                return;
            }
                    /*-------------------
             Add PI to the display
             -------------------*/
            else if (ident == R.id.buttonPi) {                                                             // put PI into display, to be operand 1     
                // Pi starts a new operand 1, so any ready operand 2 is dropped by clearing
                // resultReady.
                display = piText;
                state = 1;
                resultReady = false;
                return;
            }

             /*-----------------------------------------------------------
             If memorycLear pressed, clearMemory and display. Operand 1
             untouched as will be resultant of operation just applied.
             ------------------------------------------------------------*/
            else if (ident == R.id.buttonMemoryClear) {
                memory = 0;                                                                       // clear the memory
                memoryDisplay = "";                                                               // show nothing in mem display
                return;
            }

            else if (ident == R.id.buttonMemoryRead) {
                if (!memoryDisplay.equals("")) {
                    result = memory;                                                              // put memory into result, to be operand 2 if result is ready
                    display = formatNumber(result);                                               // set Display to Memory value
                    if (!resultReady) {
                        return;
                    } else {
                        operand2 = result;
                        // resultReady stays set, so a following Equals applies the pending
                        // operation to operand1 and this memory value.
                        return;
                    }
                } else {
                    return;
                }
            }
            else if (ident == R.id.buttonMemorySet) {
                memory = result;                                                             // put result in memory
                memoryDisplay = memoryPrefix + formatNumber(memory);                     // show in mem display
                return;
            }
                   /*--------------------------
            Add result to Memory, no change to Display
          ---------------------------*/
            else if (ident == R.id.buttonMemoryAdd) {
                memory += result;                                                                        // add to memory
                memoryDisplay = memoryPrefix + formatNumber(memory);                                     // show in mem display
                return;
            }
                   /*--------------------------
            Subtract result from Memory, no change to Display
            ---------------------------*/
            else if (ident == R.id.buttonMemorySubtract) {
                memory -= result;                                                                        // subtract from memory
                memoryDisplay = memoryPrefix + formatNumber(memory);                                     // show in mem display
                return;
            }
                  /*-----------------------------------------------------
          Apply the pending operation, using result as operand 1
          unless a result is ready, and display Result
          ------------------------------------------------------*/
            else if (ident == R.id.buttonResult) {

                // Without a ready operand 2, Equals repeats the last operation on the shown value.
                // For example, "2 + 3 =" gives 5, and a second "=" gives 8, because operand2 is
                // still 3.
                if (!resultReady) {
                    operand1 = result;                                                                       // result becomes operand 1
                    applyPending();                                                                         // calculate the result on operand 1 & operand2, store and display
                    display = formatNumber(result);
                } else {
                    // With a ready operand 2, this applies the operation once and clears the flag.
                    // A further Equals then repeats it through the other branch.
                    applyPending();                                                                         // calculate the result on operand 1 & operand2, store and display
                    display = formatNumber(result);
                    resultReady = false;
                }
                // state stays 4 after Equals, so repeated Equals presses keep repeating the
                // operation.
                expression = "";
                return;

            } else {
                return;
            }
        }

    }

    /**
     * The handlers only ever set error to true and never clear it. Clearing it is left to callers
     * of this setter.
     */
    public void setError(Boolean err) {
        this.error = err;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    public void setMemoryDisplay(String memoryDisplay) {
        this.memoryDisplay = memoryDisplay;
    }

    public void setOperand1(double operand1) {
        this.operand1 = operand1;
    }

    public void setOperand2(double operand2) {
        this.operand2 = operand2;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setPendingOp(int pendingOp) {
        this.pendingOp = pendingOp;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setResult(double result) {
        this.result = result;
    }

    /**
     * resultReady must stay consistent with state. Only state 4 reads it, and setting it while
     * pendingOp is 0 makes applyPending do nothing.
     */
    public void setResultReady(Boolean resultReady) {
        this.resultReady = resultReady;
    }
}
