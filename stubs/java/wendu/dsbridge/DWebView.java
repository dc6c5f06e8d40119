// Stand-in for DSBridge's DWebView (wendu.dsbridge.DWebView): a WebView subclass. The project uses
// only its constructors and what it inherits from WebView.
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
}
