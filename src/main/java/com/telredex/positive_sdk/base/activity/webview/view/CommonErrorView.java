/*
 * A FrameLayout holding one refresh button centred in it; the owner reacts to taps through
 * setRefreshButtonClickListener.
 */
package com.telredex.positive_sdk.base.activity.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telredex.positive_sdk.R;

/**
 * Error page with a refresh button.
 */
public class CommonErrorView extends FrameLayout {
    private final Button refreshButton;

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshButton = new Button(context);
        refreshButton.setText(R.string.positive_sdk_web_refresh);
        // The gravity in the layout params centres the wrap-content button both horizontally and
        // vertically.
        addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRefreshButtonClickListener(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }
}
