// Stand-in for AutoSize (me.jessyan.autosize.AutoSize), which is not served here: no scaling.
package me.jessyan.autosize;

import android.content.Context;

public class AutoSize {
    public static void initCompatMultiProcess(Context context) {
    }
}
