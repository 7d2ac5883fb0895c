// Stand-in for the support library's android.support.v4.widget.NestedScrollView (not served here): refresh-layout-kernel,
// built against the pre-androidx support library, tells content views apart by this type (and flings it). The androidx class of the same role.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
