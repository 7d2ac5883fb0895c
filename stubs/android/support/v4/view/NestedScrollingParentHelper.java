// Stand-in for the support library's android.support.v4.view.NestedScrollingParentHelper (not served here), which
// SmartRefreshLayout uses: the androidx helper of the same members.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
