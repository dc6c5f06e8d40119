/*
 * Base for objects exposed to a web page that hold the WebView and its WebViewHost only through
 * weak references. release sets destroyed and drops both references and the context. After that
 * the getters return null, as they also do once a referent is collected, so subclasses must check
 * for null.
 */
package com.obraren.overseas;

import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class BaseWebInterface {

    private static final String TAG = "BaseWebInterface";

    protected Context context;
    protected WeakReference<WebView> webViewRef;
    protected WeakReference<WebViewHost> listenerRef;
    protected boolean destroyed = false;

    public BaseWebInterface(Context context, WebView webView, WebViewHost listener) {
        this.context = context;
        webViewRef = new WeakReference<>(webView);
        listenerRef = new WeakReference<>(listener);
    }

    public void release() {
        destroyed = true;
        if (webViewRef != null) {
            webViewRef.clear();
            webViewRef = null;
        }
        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }
        context = null;
    }

    protected WebViewHost getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    protected WebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }

}
