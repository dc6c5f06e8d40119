// Stand-in for the Android Support Library's android.support.v4.view.NestedScrollingParentHelper,
// which the SmartRefreshLayout AAR (built against the support library) creates. It is its AndroidX
// successor, as Jetifier would map it.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {

    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
