// Stand-in for the support library's android.support.v4.view.NestedScrollingParent (not served here): SmartRefreshLayout
// of refresh-layout-kernel, built against the pre-androidx support library, implements it.
package android.support.v4.view;

public interface NestedScrollingParent {
}
