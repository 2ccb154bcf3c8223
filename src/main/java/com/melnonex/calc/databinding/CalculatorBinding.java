/*
 * Wraps an inflated calculator layout and holds typed references to its views, so callers reach
 * each button, display line and the toolbar as a field instead of looking up ids. Use inflate or
 * bind, then set getRoot() as the content view. bind looks up every view once and stores it in a
 * final field. The nested toolbar gets its own ToolbarBinding, built from the view with id
 * toolbar.
 */
package com.melnonex.calc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnonex.calc.R;

/**
 * View binding of layout calculator, written in the form Android's view binding generates, since
 * no generator runs in this build.
 */
public final class CalculatorBinding {
    /**
     * Root of the inflated tree; bind casts the given view to LinearLayout, so a layout with any
     * other root type fails there with a ClassCastException.
     */
    private final LinearLayout rootView;
    /**
     * Each button field is the view with the matching id, found once in the constructor; an id
     * missing from the layout leaves its field null.
     */
    public final Button button0;
    public final Button button1;
    public final Button button2;
    public final Button button3;
    public final Button button4;
    public final Button button5;
    public final Button button6;
    public final Button button7;
    public final Button button8;
    public final Button button9;
    public final Button buttonAdd;
    public final Button buttonBackspace;
    public final Button buttonClear;
    public final Button buttonDivide;
    public final Button buttonDot;
    public final Button buttonMemoryAdd;
    public final Button buttonMemoryClear;
    public final Button buttonMemoryRead;
    public final Button buttonMemorySet;
    public final Button buttonMemorySubtract;
    public final Button buttonMultiply;
    public final Button buttonOneDivided;
    public final Button buttonPercent;
    public final Button buttonPi;
    public final Button buttonPlusMinus;
    public final Button buttonResult;
    public final Button buttonSquare;
    public final Button buttonSquareRoot;
    public final Button buttonSubtract;
    public final LinearLayout layoutDisplay;
    /**
     * Not looked up by id: the constructor assigns the root itself, so layoutMain and getRoot()
     * return the same object.
     */
    public final LinearLayout layoutMain;
    public final TextView textViewDisplay;
    public final TextView textViewMemory;
    public final TextView textViewOperand;

    /**
     * Built from the view with id toolbar; ToolbarBinding casts that view to Toolbar.
     */
    public final ToolbarBinding toolbar;

    /**
     * Private, so instances come only through bind or inflate. The root must already be inflated,
     * because every field is filled by a findViewById search beneath it.
     */
    private CalculatorBinding(LinearLayout rootView, ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.button0 = (Button) rootView.findViewById(R.id.button0);
        this.button1 = (Button) rootView.findViewById(R.id.button1);
        this.button2 = (Button) rootView.findViewById(R.id.button2);
        this.button3 = (Button) rootView.findViewById(R.id.button3);
        this.button4 = (Button) rootView.findViewById(R.id.button4);
        this.button5 = (Button) rootView.findViewById(R.id.button5);
        this.button6 = (Button) rootView.findViewById(R.id.button6);
        this.button7 = (Button) rootView.findViewById(R.id.button7);
        this.button8 = (Button) rootView.findViewById(R.id.button8);
        this.button9 = (Button) rootView.findViewById(R.id.button9);
        this.buttonAdd = (Button) rootView.findViewById(R.id.buttonAdd);
        this.buttonBackspace = (Button) rootView.findViewById(R.id.buttonBackspace);
        this.buttonClear = (Button) rootView.findViewById(R.id.buttonClear);
        this.buttonDivide = (Button) rootView.findViewById(R.id.buttonDivide);
        this.buttonDot = (Button) rootView.findViewById(R.id.buttonDot);
        this.buttonMemoryAdd = (Button) rootView.findViewById(R.id.buttonMemoryAdd);
        this.buttonMemoryClear = (Button) rootView.findViewById(R.id.buttonMemoryClear);
        this.buttonMemoryRead = (Button) rootView.findViewById(R.id.buttonMemoryRead);
        this.buttonMemorySet = (Button) rootView.findViewById(R.id.buttonMemorySet);
        this.buttonMemorySubtract = (Button) rootView.findViewById(R.id.buttonMemorySubtract);
        this.buttonMultiply = (Button) rootView.findViewById(R.id.buttonMultiply);
        this.buttonOneDivided = (Button) rootView.findViewById(R.id.buttonOneDivided);
        this.buttonPercent = (Button) rootView.findViewById(R.id.buttonPercent);
        this.buttonPi = (Button) rootView.findViewById(R.id.buttonPi);
        this.buttonPlusMinus = (Button) rootView.findViewById(R.id.buttonPlusMinus);
        this.buttonResult = (Button) rootView.findViewById(R.id.buttonResult);
        this.buttonSquare = (Button) rootView.findViewById(R.id.buttonSquare);
        this.buttonSquareRoot = (Button) rootView.findViewById(R.id.buttonSquareRoot);
        this.buttonSubtract = (Button) rootView.findViewById(R.id.buttonSubtract);
        this.layoutDisplay = (LinearLayout) rootView.findViewById(R.id.layoutDisplay);
        this.layoutMain = rootView;
        this.textViewDisplay = (TextView) rootView.findViewById(R.id.textViewDisplay);
        this.textViewMemory = (TextView) rootView.findViewById(R.id.textViewMemory);
        this.textViewOperand = (TextView) rootView.findViewById(R.id.textViewOperand);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the returned root has no parent yet and
     * the caller must attach it, for example through setContentView(getRoot()).
     */
    public static CalculatorBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.calculator, null, false));
    }

    /**
     * The toolbar is looked up here rather than in the constructor, because the constructor takes
     * its binding as an argument.
     */
    public static CalculatorBinding bind(View rootView) {
        return new CalculatorBinding((LinearLayout) rootView,
                ToolbarBinding.bind(rootView.findViewById(R.id.toolbar)));
    }
}
