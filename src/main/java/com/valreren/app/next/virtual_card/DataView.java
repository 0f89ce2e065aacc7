/*
 * Label-and-value row that stays hidden until it gets non-empty text.
 */
package com.valreren.app.next.virtual_card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;

public class DataView extends LinearLayout {

    private final TextView labelView;
    private final TextView textView;

    public DataView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * For example, setText("") on a fresh view still sets the empty text but leaves the row GONE.
     */
    public void setText(String text) {
        if(! (text == null || text.isEmpty())) {
            setVisibility(VISIBLE);
        }
        textView.setText(text);
    }

    public DataView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_virtual_card_data, this);

        // Hidden at start. Null or empty text does not reveal the row, and no call here hides it
        // again once it is shown.
        setVisibility(GONE);

        labelView = findViewById(R.id.mLabel);
        textView = findViewById(R.id.mText);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

}
