/*
 * Holds a list of condition items and reports the option values of the first selectedCount of
 * them.
 */
package com.x.ui.widget.condition_screen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import common.ui.widget.support.condition.ConditionItem;

import java.util.ArrayList;
import java.util.List;

public class ConditionScreenView extends ConstraintLayout {
    public int selectedCount;
    public ArrayList<ConditionItem> items;
    /**
     * Returns null rather than an empty list when selectedCount is zero or negative. Otherwise
     * items must hold at least selectedCount entries, and their option values are returned in list
     * order.
     */
    public List getSelected() {
        if (selectedCount <= 0) return null;
        List strings = new ArrayList();
        for (int i = 0; i < selectedCount; i++) {
            strings.add(items.get(i).option.value);
        }
        return strings;
    }
    public ConditionScreenView(Context context) {
        super(context);
    }

    public ConditionScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
