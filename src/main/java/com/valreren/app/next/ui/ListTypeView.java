/*
 * Selector that shows options as chips and marks at most one value as active. Callers pass the
 * option list, then a selected value. Every selection or click removes all chips and rebuilds them
 * from options, so the active chip always matches selectedItem. A click stores the option's value
 * and reports it to the registered listener, while setSelectedItem updates the chips without
 * notifying anyone.
 */
package com.valreren.app.next.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import helpers.ApiConfig;

import chips.OptionChipView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;

import java.util.ArrayList;

public class ListTypeView extends LinearLayout {

    private final ViewGroup optionsContainer;
    private ArrayList<Option> options;
    /**
     * Value of the active option, compared with each Option value. Null matches no option, so no
     * chip is active.
     */
    private String selectedItem;
    private OnOptionClickListener clickListener;

    public ListTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_attendee_list_type_view, this, true);
        this.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
        optionsContainer = this.findViewById(R.id.optionsContainer);

        GradientDrawable containerBackgroundGradient = new GradientDrawable();
        containerBackgroundGradient.setCornerRadius(ApiConfig.toPx(getContext(), 5));
        containerBackgroundGradient.setColor(Color.WHITE);
        // 255/5 is integer 51, so the white rounded backing is about 20% opaque.
        containerBackgroundGradient.setAlpha(255/5);

        optionsContainer.setBackground(containerBackgroundGradient);
    }

    private void selectItem(String value) {

        this.selectedItem = value;
        this.rebuildOptions();

        if (clickListener != null) {
            clickListener.onOptionSelected(selectedItem);
        }
    }

    /**
     * Needs setOptions first, because options is iterated with no null check. A weight of 1 gives
     * each chip an equal share of the container's free space.
     */
    private void rebuildOptions() {

        optionsContainer.removeAllViews();
        for (Option option : options) {
            OptionChipView optionChipView = new OptionChipView(getContext(), null);
            optionChipView.setText(option.getLabel());
            optionChipView.setIcon(option.getIcon());
            optionChipView.setLayoutDirection(option.isRightToLeft() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
            // Option values must be non-null, since equals is called on them.
            optionChipView.setActive(option.getValue().equals(selectedItem));
            optionChipView.setOnClickListener(v -> onOptionClicked(option, v));
            ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            optionChipView.setLayoutParams(layoutParams);
            optionsContainer.addView(optionChipView);
            optionChipView.updateAppearance();
        }
    }

    private void onOptionClicked(Option option, View v) {
        this.selectItem(option.getValue());
    }

    /**
     * Only stores the list; chips appear at the next setSelectedItem or click.
     */
    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public String getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Rebuilds the chips without calling the listener, unlike a click.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
        this.rebuildOptions();
    }

    public void setOnClickOptionListener(OnOptionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The value is what selection stores and reports. The label and optional icon only set the
     * chip's look, and rtl flips the chip's layout direction.
     */
    public static class Option {
        private String label;
        private Integer icon;
        private String value;
        private boolean rightToLeft = false;

        public Option(String value, String label, Integer icon, boolean rtl) {
            this.value = value;
            this.label = label;
            this.icon = icon;
            this.rightToLeft = rtl;
        }

        public Option(String value, String label) {
            this(value, label, null, false);
        }

        public Integer getIcon() {
            return icon;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public boolean isRightToLeft() {
            return rightToLeft;
        }
    }

    public interface OnOptionClickListener {
        void onOptionSelected(String value);
    }
}
