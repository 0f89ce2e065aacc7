/*
 * A platform progress bar that can take the theme's button colour. applyStyle sets only the
 * indeterminate tint, so only the spinning form changes.
 */
package com.valreren.app.next.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import helpers.ThemeProvider;

public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the spinner with the theme button color.
     */
    public void applyStyle(ThemeProvider theme) {
        setIndeterminateTintList(ColorStateList.valueOf(theme.getButtonColor()));
    }
}
