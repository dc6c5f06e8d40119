/*
 * Hosts a web page inside a pull-to-refresh container and serves as the WebViewHost that a
 * SceneWebInterface bridge calls back into. onCreate sets status-bar translucency, inflates the
 * layout, attaches the keyboard workaround, then runs initViews, which finds every view, registers
 * the bridge object and loads the start URL. The bridge callbacks then change refresh,
 * orientation, titles, loading and error visibility, navigation and closing on the views found
 * there, so they depend on initViews having run first. onDestroy releases the keyboard workaround.
 */
package com.telredex.positive_sdk.base.activity.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.overseas.SceneWebInterface;
import com.obraren.overseas.WebViewHost;
import com.telredex.positive_sdk.R;
import com.telredex.positive_sdk.base.activity.webview.view.CommonActionBar;
import com.telredex.positive_sdk.base.activity.webview.view.CommonErrorView;
import com.telredex.positive_sdk.base.activity.webview.view.CommonPageLoading;
import com.telredex.positive_sdk.base.activity.webview.view.CommonPullToRefreshWebView;
import com.telredex.positive_sdk.base.activity.webview.view.ObservableWebView;
import com.telredex.utils.UtilsApi;
import com.telredex.utils.graphics.AndroidBug5497Workaround;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class WebViewActivity extends AppCompatActivity implements WebViewHost {


    /**
     * Start page; initViews loads it only after the bridge object is registered.
     */
    private String defaultUrl = "https://www.baidu.com/";

    private CommonErrorView errorView; // 错误展示view

    private CommonActionBar actionBar;

    private ObservableWebView webView;

    private CommonPullToRefreshWebView refreshWebView;

    private CommonPageLoading pageLoading; // 默认自带的加载view

    private ImageView outerBackButton;
    private TextView outerWebViewTitle;
    private ImageView outerCloseButton;
    private View guideBar;

    private AndroidBug5497Workaround keyboardWorkaround;


    /**
     * Called once from onCreate, after setContentView, so the lookups in initViews can find their
     * views.
     */
    private void init() {
        initViews();
    }

    private void initViews() {
        // Each findViewById below needs the layout that onCreate has already set; run before
        // setContentView, these lookups would return null.
        UtilsApi.INSTANCE.setFadeStatusBarHeight(getApplicationContext(), findViewById(R.id.common_webview_fade_status));

        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("测试");
        /* 长按标题拷贝 AndroidId */
        actionBar.getTitle().setOnLongClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(UtilsApi.INSTANCE.getAndroidId(this));
            UtilsApi.INSTANCE.uiToast(this, "已将设备号放到剪贴板");
            // Returning true consumes the long press.
            return true;
        });

        // The action bar's back button closes the whole screen rather than stepping back through
        // web history; history navigation happens only through goBack.
        actionBar.setBackButtonOnClickListener(v -> finish());

        guideBar = findViewById(R.id.webview_guide_bar);
        outerWebViewTitle = findViewById(R.id.outter_webview_title);
        outerWebViewTitle.setText("测试");

        outerBackButton = findViewById(R.id.outter_webview_back_bt);
        outerCloseButton = findViewById(R.id.outter_webview_close_bt);
        outerCloseButton.setOnClickListener(v -> {
            finish();
        });

        errorView = findViewById(R.id.no_data_view);

        errorView.setRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pageLoading = findViewById(R.id.page_loading);
        /* 下拉刷新 */
        refreshWebView = findViewById(R.id.webView);
        // Pull-to-refresh starts disabled; the bridge can switch it on through setRefreshEnabled.
        refreshWebView.setEnableRefresh(false); /* 关闭下拉刷新 */
        refreshWebView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });

        // getRefreshableView is generic, so its type comes from this assignment; the cast is
        // unchecked, and the layout's child must really be an ObservableWebView.
        webView = refreshWebView.getRefreshableView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registered before loadUrl so the page's scripts can reach the bridge from the first
        // load; the bridge gets this activity both as context and as its host.
        webView.addJavascriptObject(new SceneWebInterface(this, webView, this), null);
        webView.loadUrl(defaultUrl);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate.
        UtilsApi.INSTANCE.setTranslucent(this, false);

        super.onCreate(savedInstanceState);
        //去除标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.positive_sdk_web_activity_common_webview_fix);
        // Created once the content view exists; onDestroy cleans it and nulls the field, so a
        // repeated destroy path skips the clean call.
        keyboardWorkaround = new AndroidBug5497Workaround(this);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardWorkaround != null) {
            keyboardWorkaround.clean();
            keyboardWorkaround = null;
        }
    }

    /* WebViewHost: what the JS bridge asks of this screen; calls it has nothing for stay empty */

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshWebView.setEnableRefresh(enabled);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
    }

    @Override
    public void setPageOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    public void setTitle(String title) {
        // Both title views get the text, so whichever bar is showing displays it.
        actionBar.setTitle(title);
        outerWebViewTitle.setText(title);
    }

    @Override
    public void setBackEnabled(boolean enabled) {
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void showShareDialog() {
    }

    @Override
    public void setActionBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the bar's space goes to the views below it.
        actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        pageLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        pageLoading.setVisibility(View.GONE);
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void showErrorPage() {
        // Nothing in this class hides the error view again.
        errorView.setVisibility(View.VISIBLE);
    }
}
