// Stand-in for the support library's android.support.v4.view.NestedScrollingChild (not served here): refresh-layout-kernel,
// built against the pre-androidx support library, looks for scrolling content by this type.
package android.support.v4.view;

public interface NestedScrollingChild {
}
