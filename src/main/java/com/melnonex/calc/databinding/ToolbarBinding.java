package com.melnonex.calc.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * View binding of layout toolbar, written in the form Android's view binding generates, since no
 * generator runs in this build. The layout's root is the Toolbar itself.
 */
public final class ToolbarBinding {
    public final Toolbar toolbar;

    private ToolbarBinding(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public static ToolbarBinding bind(View rootView) {
        return new ToolbarBinding((Toolbar) rootView);
    }
}
