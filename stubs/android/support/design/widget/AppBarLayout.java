// Stand-in for the support library's android.support.design.widget.AppBarLayout (not served here): refresh-layout-kernel,
// built against the pre-androidx support library, follows this type's offset inside a CoordinatorLayout. Material's
// AppBarLayout of the same role.
package android.support.design.widget;

import android.content.Context;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(final OnOffsetChangedListener listener) {
        addOnOffsetChangedListener((com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener)
                (bar, offset) -> listener.onOffsetChanged(AppBarLayout.this, offset));
    }
}
