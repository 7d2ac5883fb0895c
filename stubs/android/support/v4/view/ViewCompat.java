// Stand-in for the support library's android.support.v4.view.ViewCompat (not served here): the member
// SmartRefreshLayout calls, answered by androidx's ViewCompat.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
