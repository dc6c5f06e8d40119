// Stand-in for the Android Support Library's android.support.v4.view.ScrollingView, which the
// SmartRefreshLayout AAR (built against the support library) tests its content against. Mapped onto
// its AndroidX successor, as Jetifier would map it.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
