// Stand-in for the support library's android.support.v7.widget.RecyclerView (not served here): refresh-layout-kernel,
// built against the pre-androidx support library, tells content views apart by this type (and flings it). The androidx class of the same role.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
