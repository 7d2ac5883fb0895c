// Stand-in for the support library's android.support.v4.view.ViewPager (not served here): refresh-layout-kernel,
// built against the pre-androidx support library, tells content views apart by this type. The androidx class of the same role.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
