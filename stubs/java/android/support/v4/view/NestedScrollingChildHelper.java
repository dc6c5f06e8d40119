// Stand-in for the Android Support Library's android.support.v4.view.NestedScrollingChildHelper,
// which the SmartRefreshLayout AAR (built against the support library) creates. It is its AndroidX
// successor, as Jetifier would map it.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {

    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
