// Stand-in for the Android Support Library's android.support.v4.view.NestedScrollingParent, which
// the SmartRefreshLayout AAR (io.github.scwang90:refresh-layout-kernel 2.1.0, built against the
// support library) implements. Mapped onto its AndroidX successor, as Jetifier would map it.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
