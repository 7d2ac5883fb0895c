package com.x.ui.recycler.layout_manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 可控制可否滑动
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public boolean scrollEnabled = false;

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns false while scrollEnabled is false, which is the default, without calling super.canScrollVertically().
     */
    @Override
    public boolean canScrollVertically() {
        // 仅在允许时可滑动
        return scrollEnabled && super.canScrollVertically();
    }
}
