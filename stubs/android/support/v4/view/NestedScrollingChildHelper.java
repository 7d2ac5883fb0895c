// Stand-in for the support library's android.support.v4.view.NestedScrollingChildHelper (not served here), which
// SmartRefreshLayout uses: the androidx helper of the same members.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
