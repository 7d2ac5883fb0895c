// Stand-in for the support library's android.support.v4.content.ContextCompat (not served here): the member
// refresh-layout-kernel calls, answered by androidx's ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
