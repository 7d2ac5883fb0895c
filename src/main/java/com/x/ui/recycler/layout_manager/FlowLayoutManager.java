/*
 * Arranges RecyclerView items in wrapped rows, left to right, and scrolls them vertically.
 * onLayoutChildren measures every adapter item and fills rows up to the available width. It stores
 * each rectangle in content coordinates in childRects and in the Line list, and finishLine centres
 * shorter items within their row. layoutOrRecycle attaches the views of rows that overlap the
 * scrolled viewport and recycles the rest, and scrollVerticallyBy calls it again after clamping
 * the offset. totalHeight, verticalOffset and the cached width and padding fields are shared
 * across these calls.
 */
package com.x.ui.recycler.layout_manager;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Sum of all row heights, raised to at least the usable height, so the largest scroll offset
     * is never negative.
     */
    public int totalHeight = 0;
    /**
     * Pixels scrolled from the top, held between 0 and totalHeight minus the usable height by
     * scrollVerticallyBy.
     */
    public int verticalOffset = 0;
    public int viewWidth;
    public int paddingLeft;

    public int availableWidth;
    public int paddingTop;
    public int paddingRight;

    public Line currentLine = new Line();
    public List<Line> lines = new ArrayList<>();

    /**
     * Rectangles by adapter position, in unscrolled content coordinates; the first row's top
     * equals paddingTop.
     */
    public SparseArray<Rect> childRects = new SparseArray<>();

    /**
     * A row: its top, its height (the tallest item so far) and its items in left-to-right order.
     */
    public class Line {

        public float top, height;
        public List<Item> items = new ArrayList<>();

        public void addItem(Item item) {
            items.add(item);
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public class Item {
        public int height;
        public View view;
        public Rect rect;

        public Item(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }
    }

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    // default layout params: wrap content in both directions
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Places the children of rows that overlap the window shifted by verticalOffset, and passes
     * the children of all other rows to removeAndRecycleView.
     */
    public final void layoutOrRecycle(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Pre-layout passes attach nothing here, so the real layout pass does the placing.
        if (state.isPreLayout()) {
            return;
        }

        // The padded viewport shifted down by the scroll offset, in the same coordinates as the
        // stored rectangles.
        Rect displayRect = new Rect(
                getPaddingLeft(),
                getPaddingTop() + verticalOffset,
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() + verticalOffset

        );

        for (int i = 0; i < lines.size(); i++) {

            Line line = lines.get(i);

            float lineTop = line.top;
            float lineBottom = line.top + line.height;

            // The overlap test is strict. Example: a row with top 100 and height 40 ends at 140,
            // so with a window top of 140 it is recycled rather than shown.
            if (lineTop < displayRect.bottom && displayRect.top < lineBottom) {


                List<Item> items = line.items;

                for (int x = 0; x < items.size(); x++) {
                    View scrap = items.get(x).view;
                    measureChildWithMargins(scrap, 0, 0);
                    addView(scrap);

                    Rect rect = items.get(x).rect;
                    // Subtracting the offset turns content coordinates into on-screen positions.
                    layoutDecoratedWithMargins(scrap,
                            rect.left, rect.top - verticalOffset,
                            rect.right, rect.bottom - verticalOffset);

                }
            } else {
                List<Item> items = line.items;

                for (int x = 0; x < items.size(); x++) {
                    View scrap = items.get(x).view;
                    removeAndRecycleView(scrap, recycler);
                }

            }


        }


    }


    /**
     * Moves items shorter than the row down to its vertical centre, then archives the row and
     * starts an empty one. Example: a row with top 10 and height 40 holding an item 20 tall gives
     * a target top of 10 + (40 - 20) / 2 = 20, so an item at top 10 moves to 20..40.
     */
    public final void finishLine() {
        List<Item> items = currentLine.items;

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            View scrap = item.view;
            int position = getPosition(scrap);

            float top = childRects.get(position).top;
            if (top < currentLine.top + (currentLine.height - items.get(i).height) / 2) {
                Rect r = childRects.get(position);
                if (r == null) {
                    r = new Rect();
                }
                r.set(
                        childRects.get(position).left,
                        (int) (currentLine.top + (currentLine.height - items.get(i).height) / 2),
                        childRects.get(position).right,
                        (int) (currentLine.top + (currentLine.height - items.get(i).height) / 2 + getDecoratedMeasuredHeight(scrap))
                );
                // The Item and childRects hold the same Rect object, so this keeps both views of
                // the layout in step.
                childRects.put(position, r);
                item.setRect(r);
                items.set(i, item);
            }
        }


        currentLine.items = items;

        lines.add(currentLine);
        currentLine = new Line();
    }


    public final int getUsableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    // lays out all children in rows
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When getItemCount() returns 0, everything is detached and the scroll position resets.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            verticalOffset = 0;
            return;
        }
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }

        // Every pass rebuilds all rows and rectangles from position 0, discarding the previous
        // result.
        detachAndScrapAttachedViews(recycler);
        // Widths and padding are captured only when getChildCount() returns 0; otherwise the values
        // from the previous pass are reused.
        if (getChildCount() == 0) {
            viewWidth = getWidth();

            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            availableWidth = viewWidth - paddingLeft - paddingRight;
        }

        totalHeight = 0;

        int startRight = 0;
        int startTop = paddingTop;
        int lineHeight = 0;

        currentLine = new Line();
        lines.clear();
        childRects.clear();

        removeAllViews();

        // Rows fill greedily. Example: with an available width of 300 and item widths 120, 120 and
        // 100, the first two fit (startRight 240), and the third would reach 340, so it starts a
        // new row.
        for (int i = 0; i < getItemCount(); i++) {
            View scrap = recycler.getViewForPosition(i);

            // GONE items get no rectangle and join no row.
            if (View.GONE == scrap.getVisibility()) {
                //Skip not visible items
            } else {

                measureChildWithMargins(scrap, 0, 0);
                int childWidth = getDecoratedMeasuredWidth(scrap);
                int childHeight = getDecoratedMeasuredHeight(scrap);

                if (startRight + childWidth <= availableWidth) {
                    //not wrap line
                    startRight = startRight + childWidth;

                    // startRight has already been advanced, so subtracting the width gives this
                    // item's left edge.
                    int left = paddingLeft + startRight - childWidth;

                    Rect r = childRects.get(i);
                    if (r == null) {
                        r = new Rect();
                    }
                    r.set(left, startTop, left + childWidth, startTop + childHeight);

                    childRects.put(i, r);

                    lineHeight = Math.max(lineHeight, childHeight);

                    currentLine.addItem(new Item(childHeight, scrap, r));

                    currentLine.setTop(startTop);

                    currentLine.setHeight(lineHeight);


                } else {
                    //wrap line
                    finishLine();

                    startRight = 0;
                    // The next row begins below the tallest item of the row just closed.
                    startTop = startTop + lineHeight;

                    totalHeight = totalHeight + lineHeight;

                    lineHeight = childHeight;
                    int left = paddingLeft + startRight;

                    Rect r = childRects.get(i);
                    if (r == null) {
                        r = new Rect();
                    }
                    r.set(left, startTop, left + childWidth, startTop + childHeight);
                    childRects.put(i, r);
                    currentLine.addItem(new Item(childHeight, scrap, r));


                    currentLine.setTop(startTop);
                    currentLine.setHeight(lineHeight);

                    startRight = startRight + childWidth;
                }
            }
            //last line
            if (i == getItemCount() - 1) {
                // The final position closes the open row and adds its height. This happens even
                // when that item is GONE.
                finishLine();
                totalHeight = totalHeight + lineHeight;
            }
        }

        // Content shorter than the viewport is treated as exactly its height, which makes the
        // scroll range zero.
        totalHeight = Math.max(totalHeight, getUsableHeight());

        layoutOrRecycle(recycler, state);

    }


    // scrolls vertically by dy, clamped to the content bounds
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Example: with totalHeight 1000, a usable height of 600, an offset of 350 and dy 100, the
        // limit is 400, so dy is cut to 50 and the offset becomes 400.
        if (verticalOffset + dy < 0) {
            dy = -verticalOffset;
        } else if (verticalOffset + dy > totalHeight - getUsableHeight()) {
            dy = totalHeight - getUsableHeight() - verticalOffset;
        }

        verticalOffset += dy;

        // Moves the attached children at once; layoutOrRecycle then attaches rows that have come
        // into view and recycles those that left.
        offsetChildrenVertical(-dy);

        layoutOrRecycle(recycler, state);

        // Returning the clamped amount tells RecyclerView how much of the scroll was consumed.
        return dy;
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling is always on; scrollVerticallyBy's clamping keeps the offset within
        // the content.
        return true;
    }

}
