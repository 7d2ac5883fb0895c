// Stand-in for the support library's android.support.design.widget.CoordinatorLayout (not served here): refresh-layout-kernel,
// built against the pre-androidx support library, tells content views apart by this type. The androidx class of the same role.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
