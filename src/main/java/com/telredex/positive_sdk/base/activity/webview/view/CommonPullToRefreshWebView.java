/*
 * Refresh layout that finds its child web view after inflation, hands it to callers, and ends a
 * refresh as successful.
 */
package com.telredex.positive_sdk.base.activity.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.telredex.positive_sdk.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CommonPullToRefreshWebView extends SmartRefreshLayout {
    private ObservableWebView webView;
    public CommonPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initWebView() {
        webView = findViewById(R.id.swipe_target);
    }

    public void stopRefreshing() {
        finishRefresh(true);
    }

    /**
     * The unchecked cast takes its type from the caller's assignment; this returns null before
     * onFinishInflate runs.
     */
    public <T extends WebView> T getRefreshableView() {
        return (T) webView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initWebView();
    }
}
