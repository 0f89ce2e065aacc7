/*
 * Start screen for the virtual card section. It shows its content at once, and its themed button
 * opens the scanning screen for the same section.
 */
package com.valreren.app.next.virtual_card;

import android.graphics.Color;
import android.os.Bundle;

import helpers.ThemeProvider;

import com.valreren.app.R;
import com.valreren.app.next.activity.BaseSectionActivity;
import com.valreren.app.next.ui.ButtonView;

public class VirtualCardBeginActivity extends BaseSectionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading is turned off at once because nothing is fetched here.
        setLoading(false);
        ButtonView startButton = findViewById(R.id.startButtonView);
        startButton.applyStyle(ThemeProvider.getCurrent());
        // White text overrides the theme text colour set by applyStyle.
        startButton.setTextColor(Color.WHITE);
        startButton.setOnClickListener(v -> startActivity(
                VirtualCardScanningActivity.createIntent(VirtualCardBeginActivity.this, getSection().id)
        ));
    }

    @Override
    protected Integer getDefaultLayout() {
        return R.layout.activity_next_virtual_card_virtual_card_begin;
    }
}
