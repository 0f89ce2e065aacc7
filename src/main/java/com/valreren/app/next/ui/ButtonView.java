/*
 * Button that, once applyStyle is called, draws a theme's colours on an 8 dp rounded shape with a
 * grey ripple and keeps its text in mixed case.
 */
package com.valreren.app.next.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import helpers.ThemeProvider;
import helpers.ApiConfig;

public class ButtonView extends AppCompatButton {
    public ButtonView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Nothing is styled until this runs. A later setTextColor by the caller overrides the theme
     * text colour.
     */
    public void applyStyle(ThemeProvider theme) {
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(ApiConfig.toPx(getContext(), 8));
        setAllCaps(false);
        bgShape.setColor(theme.getButtonColor());
        setBackground(ApiConfig.applyRipple(Color.GRAY, bgShape, null));
        setTextColor(theme.getTextColor());
    }
}
