package com.x.ui.recycler.layout_manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可控制可否滑动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public boolean scrollEnabled = false;

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
