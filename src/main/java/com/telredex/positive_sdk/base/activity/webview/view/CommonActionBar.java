/*
 * Builds a title bar in code as a horizontal LinearLayout: the back text, then the title, both
 * centred vertically. Callers set the title text and the back button's click listener.
 */
package com.telredex.positive_sdk.base.activity.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.positive_sdk.R;

/**
 * Title bar of the web page: a back button and the title.
 */
public class CommonActionBar extends LinearLayout {
    private final TextView backButton;
    /**
     * Only the title gets the 18 sp size; the back text keeps its default size.
     */
    private final TextView title;

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setText(R.string.positive_sdk_web_back);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Both children share the dark colour and 24 px padding on each side, and are added in
        // this order, back first.
        for (TextView child : new TextView[]{backButton, title}) {
            child.setTextColor(0xFF212121);
            child.setPadding(24, 0, 24, 0);
            addView(child);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Returns the view itself rather than its text.
     */
    public TextView getTitle() {
        return title;
    }

    public void setBackButtonOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
