/*
 * Card container with a light-grey 16 dp rounded border that places its children inside an inner
 * content view from its own layout. The addView override separates two phases. While the
 * constructor inflates the card's layout, contentView is still null, so those views go to the card
 * itself. After that, children, such as those declared inside a CardView in XML, land in
 * contentView.
 */
package com.valreren.app.next.virtual_card;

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

import com.valreren.app.R;

public class CardView extends LinearLayout {

    private final LinearLayout contentView;

    public CardView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        if(contentView == null) {
            super.addView(child, index, params);
        }
        else {
            contentView.addView(child, index, params);
        }
    }

    public CardView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root calls addView while contentView is not yet assigned.
        LayoutInflater.from(context).inflate(R.layout.view_virtual_card_card, this);

        contentView = findViewById(R.id.mContentView);

        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(ApiConfig.toPx(getContext(), 3), Color.parseColor("#F3F4F6"));
        shape.setCornerRadius(ApiConfig.toPx(getContext(), 16));
        setBackground(shape);
    }

}
