/*
 * Reads theme colours from resources through the shared application context on each call.
 * getCurrent hands out a fresh provider that keeps no state, and the context singleton must
 * already exist.
 */
package helpers;

import androidx.core.content.ContextCompat;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;

/**
 * The app's theme colours, from res/values/colors.xml.
 */
public class ThemeProvider {
    public static ThemeProvider getCurrent() {
        return new ThemeProvider();
    }

    public int getButtonColor() {
        return ContextCompat.getColor(ValrerenContext.getInstance().getContext(), R.color.theme_button);
    }

    public int getTextColor() {
        return ContextCompat.getColor(ValrerenContext.getInstance().getContext(), R.color.theme_text);
    }
}
