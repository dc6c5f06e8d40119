// Stand-in for the Android Design Support Library's AppBarLayout, of which the SmartRefreshLayout
// AAR (built against the support library) names only the listener interface where it looks for an
// app bar to follow. No app bar is used here; the class only lets that code load.
package android.support.design.widget;

public class AppBarLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
