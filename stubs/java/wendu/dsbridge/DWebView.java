// Stand-in for DSBridge's DWebView (wendu.dsbridge.DWebView): a WebView subclass. The project uses
// its constructors, addJavascriptObject and what it inherits from WebView. DSBridge's own JS call
// protocol (dsBridge.call with JSON arguments) is not reproduced: a registered object is handed to
// WebView.addJavascriptInterface.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers a JS bridge object under a namespace (null: the default one). Here JavaScript is
     * turned on, as DWebView does, and the object becomes the JavaScript interface named after the
     * namespace, "_dsbridge" for the default one.
     */
    public void addJavascriptObject(Object object, String namespace) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(object, namespace == null || namespace.isEmpty() ? "_dsbridge" : namespace);
    }
}
