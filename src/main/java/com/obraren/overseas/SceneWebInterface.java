/*
 * Methods exposed to web-page JavaScript through @JavascriptInterface, each taking a JSONObject
 * parameter. They show toasts, return the request headers and the public header as JSON strings,
 * open a URL in the native browser, and ask the WebViewHost to close the page. The host is held
 * weakly. The context is held strongly until releaseCallback clears it.
 */
package com.obraren.overseas;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telredex.network.Networker;
import com.telredex.utils.UtilsApi;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneWebInterface {

    private static final String TAG = "SceneSdkBaseWebInterface";
    protected WeakReference<WebViewHost> callbackRef;
    protected Context context;

    public SceneWebInterface(Context context, WebView webView, WebViewHost host) {
        this.context = context;
        // Only the host is kept. The webView argument is not stored.
        callbackRef = new WeakReference<>(host);
    }

    @JavascriptInterface
    public void placeholder(JSONObject parameter) throws JSONException {
    }

    @JavascriptInterface
    public void showToast(JSONObject parameter) throws JSONException {
        // Needs a context, a parameter and non-empty text, or nothing is shown. The toast is moved
        // to the UI thread because JavaScript interface calls arrive on a background thread.
        if (context != null && parameter != null && !TextUtils.isEmpty(parameter.optString("text"))) {
            UtilsApi.INSTANCE.uiThread(() -> {
                UtilsApi.INSTANCE.uiToast(context, parameter.optString("text"));
            });
        }
    }

    @JavascriptInterface
    public String getRequestHeaders(JSONObject parameter) throws JSONException {
        // Returns the header object as a string for the page to parse.
        return Networker.Companion.getRequestHeader(context).toString();
    }

    @JavascriptInterface
    public String getPublicHead(JSONObject parameter) throws JSONException {
        return Networker.Companion.getPheadJson(context).toString();
    }

    @JavascriptInterface
    public void closePage(JSONObject parameter) throws JSONException {
        // Asks the host to close the page. Does nothing once the host has been collected.
        WebViewHost host = getCallback();
        if (host != null) {
            host.closePage();
        }
    }

    @JavascriptInterface
    public void openBrowser(JSONObject parameter) throws JSONException {
        if (parameter != null) {
            // A missing urlString is passed on as null.
            UtilsApi.INSTANCE.openNativeBrowser(context, parameter.optString("urlString", null));
        }
    }

    protected WebViewHost getCallback() {
        if(callbackRef != null) {
            return callbackRef.get();
        }
        return null;
    }

    /**
     * Clears only the context, and callbackRef stays. Afterwards showToast does nothing, and the
     * header methods are passed a null context.
     */
    public void releaseCallback(){
        context = null;
    }
}
