/*
 * Builds the app's custom views directly under Robolectric and checks what they draw or lay out.
 * Recorder is a Canvas over a 200x200 bitmap that logs round-rect, line, text and arc calls as
 * strings, so draw order and coordinates can be compared. The tests cover FlowerView,
 * GradientTextView, SettingItemView, ConditionScreenView and NavView. They also cover three layout
 * managers, fed width and height pairs through the list helper, and TaobaoHeader inside a
 * SmartRefreshLayout. Every view uses the one activity built with the test instance.
 */
package com.x.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.browser.free.video.downloader.Host;
import com.melsarix.browser.free.video.downloader.R;
import com.melsarix.browser.free.video.downloader.ui.widget.GradientTextView;
import com.melsarix.browser.free.video.downloader.ui.widget.SettingItemView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.x.ui.recycler.layout_manager.CustomGridLayoutManager;
import com.x.ui.recycler.layout_manager.CustomLinearLayoutManager;
import com.x.ui.recycler.layout_manager.FlowLayoutManager;
import com.x.ui.widget.ac_process_dialog.FlowerView;
import com.x.ui.widget.condition_screen.ConditionScreenView;
import com.x.ui.widget.pull2refresh.TaobaoHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import common.ui.widget.support.condition.ConditionItem;
import common.ui.widget.support.flower.PetalLine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each custom view built as its constructors allow, drawing or laying out what its code says. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own activity as the
     * context for its views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records what a view draws. */
    static class Recorder extends Canvas {
        /**
         * One string per recorded call, in call order. Only the four overridden methods are
         * logged; other drawing goes to the bitmap.
         */
        final List<String> calls = new ArrayList<>();

        Recorder() {
            // A real bitmap backs the canvas, so calls that are not overridden still have a
            // target.
            super(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(RectF r, float rx, float ry, Paint paint) {
            calls.add("rect " + r.toShortString() + " " + rx);
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            // The colour is logged as ARGB hex, so Color.BLUE appears as ff0000ff in the expected
            // list.
            calls.add("line " + x0 + "," + y0 + "-" + x1 + "," + y1 + " " + Integer.toHexString(paint.getColor()));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add("text " + text + " " + x + "," + y);
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            // Only the start and sweep angles are logged; the oval and paint are ignored.
            calls.add("arc " + start + " " + sweep);
        }
    }

    @Test
    public void drawnViews() {
        // FlowerView: its rounded background, the petals in colours rotated by colorOffset, the centred text.
        FlowerView flower = new FlowerView(activity);
        // Fields are set directly rather than through layout, so draw works from exactly these
        // values.
        flower.bounds.set(0, 0, 100, 100);
        flower.cornerRadius = 8;
        flower.points = Arrays.asList(new PetalLine(50, 10, 50, 30), new PetalLine(70, 50, 90, 50));
        flower.pointCount = 2;
        flower.colors = new int[]{Color.RED, Color.BLUE};
        // With colorOffset 1 and two colours, petal 0 gets colors[1], blue, and petal 1 gets
        // colors[0], red, as the expected lines show.
        flower.colorOffset = 1;
        flower.text = "50%";
        flower.width = 100;
        flower.textWidth = 30;
        flower.size = 60;
        flower.square = true;
        flower.topPadding = 5;
        flower.bottomPadding = 5;
        Recorder canvas = new Recorder();
        flower.draw(canvas);
        // The background rect comes before the petals and text. The text's x of 35 is width 100
        // minus textWidth 30, halved.
        assertEquals(Arrays.asList("rect [0.0,0.0][100.0,100.0] 8.0", "line 50.0,10.0-50.0,30.0 ff0000ff",
                "line 70.0,50.0-90.0,50.0 ffff0000", "text 50% 35.0,60.0"), canvas.calls);
        // Both specs are UNSPECIFIED with size 0. The expected 70 on each side is size 60 plus the
        // top and bottom padding of 5 each.
        flower.measure(0, 0);
        assertEquals(70, flower.getMeasuredWidth());
        assertEquals(70, flower.getMeasuredHeight());

        // GradientTextView: start, centre and end colours from its attributes; a pill unless a radius is given.
        AttributeSet two = Robolectric.buildAttributeSet().addAttribute(R.attr.gtv4_start_color, "#ff0000")
                .addAttribute(R.attr.gtv1_end_color, "#0000ff").build();
        // With only start and end colours the gradient has two stops. With no radius given, the
        // corner radius is half the 40 px height, 20, which makes a pill.
        GradientTextView pill = new GradientTextView(activity, two);
        // The background is read after an exact 100 x 40 measure, which the radius check depends
        // on.
        pill.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        GradientDrawable background = (GradientDrawable) pill.getBackground();
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, background.getColors());
        assertEquals(20f, background.getCornerRadius(), 0f);
        AttributeSet three = Robolectric.buildAttributeSet().addAttribute(R.attr.gtv4_start_color, "#ff0000")
                .addAttribute(R.attr.gtv2_center_color, "#00ff00").addAttribute(R.attr.gtv1_end_color, "#0000ff")
                .addAttribute(R.attr.gtv3_corner_radius, "6px").build();
        // A centre colour adds a middle stop, and the explicit 6px radius replaces the pill
        // radius.
        GradientTextView rounded = new GradientTextView(activity, three);
        rounded.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        background = (GradientDrawable) rounded.getBackground();
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE}, background.getColors());
        assertEquals(6f, background.getCornerRadius(), 0f);

        // SettingItemView from the settings layout: switch rows, arrow rows, subtitles hidden and shown again.
        View settings = LayoutInflater.from(activity).inflate(R.layout.fragment_settings, null);
        SettingItemView wifi = settings.findViewById(R.id.item_just_wifi);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.sw).getVisibility());
        assertEquals(View.GONE, wifi.findViewById(R.id.iv_arr_right).getVisibility());
        assertEquals(activity.getString(R.string.just_wifi), ((TextView) wifi.findViewById(R.id.tv_title)).getText().toString());
        // On a switch row, toggleSwitch returns true from the row's inflated state.
        assertTrue(wifi.toggleSwitch());
        SettingItemView engine = settings.findViewById(R.id.item_search_engine);
        TextView subtitle = engine.findViewById(R.id.tv_title2);
        assertEquals(View.GONE, engine.findViewById(R.id.sw).getVisibility());
        assertEquals(View.VISIBLE, engine.findViewById(R.id.iv_arr_right).getVisibility());
        assertEquals("Google", subtitle.getText().toString());
        // updateTitle2 joins its two arguments, as "Public " and "folder" give "Public folder". An
        // empty result hides the subtitle, and a non-empty one shows it again.
        engine.updateTitle2("", "");
        assertEquals(View.GONE, subtitle.getVisibility());
        engine.updateTitle2("", "Bing");
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Bing", subtitle.getText().toString());
        engine.updateTitle2("Public ", "folder");
        assertEquals("Public folder", subtitle.getText().toString());

        // ConditionScreenView: the values of the first selectedCount items, none when nothing is selected.
        ConditionScreenView conditions = new ConditionScreenView(activity, Robolectric.buildAttributeSet().build());
        conditions.items = new ArrayList<>(Arrays.asList(new ConditionItem(new ConditionItem.Option("mp4")),
                new ConditionItem(new ConditionItem.Option("hd")), new ConditionItem(new ConditionItem.Option("sd"))));
        // getSelected gives null, not an empty list, while selectedCount is zero.
        assertNull(conditions.getSelected());
        conditions.selectedCount = 2;
        // selectedCount 2 returns the option values of the first two items, in list order.
        assertEquals(Arrays.asList("mp4", "hd"), conditions.getSelected());
    }

    @Test
    public void navViewTabsAndSelection() {
        // The itemsTextSize of 20px becomes each tab's text size, checked on files below.
        NavView nav = new NavView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemsTextSize, "20px").build());
        LinkedHashMap<String, Integer> tabs = new LinkedHashMap<>();
        tabs.put("Home", R.drawable.ic_search);
        tabs.put("Files", 0);
        nav.setData(tabs);
        assertEquals(2, nav.getChildCount());
        // Tabs get ids from 1000 up in the map's order, which LinkedHashMap keeps as insertion
        // order.
        TextView home = nav.findViewById(1000);
        TextView files = nav.findViewById(1001);
        assertEquals("Home", home.getText().toString());
        assertEquals(20f, files.getTextSize(), 0f);
        // Each tab gets an equal share of the screen width, so two tabs get half of widthPixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, home.getLayoutParams().width);
        // A drawable id becomes the top compound drawable; 0 leaves the tab without one.
        assertTrue(home.getCompoundDrawables()[1] != null);
        assertNull(files.getCompoundDrawables()[1]);
        boolean[] allow = {true};
        // The listener's return value decides whether a click may move the selection. allow is an
        // array so the anonymous class sees its later change.
        nav.setOnClickListener(new NavView.OnTabClickListener() {
            @Override
            public boolean onClick(View v) {
                return allow[0];
            }
        });
        // An allowed click selects the clicked tab and clears the other.
        files.performClick();
        assertTrue(files.isSelected());
        home.performClick();
        assertTrue(home.isSelected());
        assertFalse(files.isSelected());
        // A listener answering false keeps the selection where it is.
        allow[0] = false;
        files.performClick();
        assertTrue(home.isSelected());
        assertFalse(files.isSelected());
        // New data replaces the tabs.
        tabs.put("Settings", 0);
        // The map still holds Home and Files, so setData with three entries must rebuild the tabs,
        // giving three children rather than five.
        nav.setData(tabs);
        assertEquals(3, nav.getChildCount());
    }

    @Test
    public void layoutManagersPlaceChildren() {
        // FlowLayoutManager: rows left to right, wrapping when the width runs out, items centred in their row;
        // the last row is laid out when the last item is GONE (width 0 here).
        RecyclerView flow = list(new RecyclerView(activity), new FlowLayoutManager(), 120, 40, 120, 60, 80, 40, 0, 0);
        assertEquals(Arrays.asList("0,10", "120,0", "0,60"), positions(flow));

        // The two scroll-locked managers, built by RecyclerView from its attributes.
        RecyclerView linear = list(new RecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutManager, CustomLinearLayoutManager.class.getName()).build()),
                null, 120, 40, 120, 60, 80, 40);
        // Vertical stacking: tops at 0, 40, and 40 + 60 = 100.
        assertEquals(Arrays.asList("0,0", "0,40", "0,100"), positions(linear));
        CustomLinearLayoutManager linearManager = (CustomLinearLayoutManager) linear.getLayoutManager();
        // Vertical scrolling stays off until scrollEnabled is set.
        assertFalse(linearManager.canScrollVertically());
        linearManager.scrollEnabled = true;
        assertTrue(linearManager.canScrollVertically());

        RecyclerView grid = list(new RecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutManager, CustomGridLayoutManager.class.getName())
                .addAttribute(R.attr.spanCount, "2").build()), null, 120, 40, 120, 60, 80, 40);
        // Two 150 px spans fill the 300 px width, and the third item starts the second row below
        // the first row's 60 px height.
        assertEquals(Arrays.asList("0,0", "150,0", "0,60"), positions(grid));
        CustomGridLayoutManager gridManager = (CustomGridLayoutManager) grid.getLayoutManager();
        assertFalse(gridManager.canScrollVertically());
        gridManager.scrollEnabled = true;
        assertTrue(gridManager.canScrollVertically());
    }

    @Test
    public void taobaoHeaderPullsAndRefreshes() throws Exception {
        // The header needs real layout and refresh callbacks, so the refresh layout is made the
        // activity's content at 300 x 600.
        SmartRefreshLayout refresh = new SmartRefreshLayout(activity);
        TaobaoHeader header = new TaobaoHeader(activity, Robolectric.buildAttributeSet().build());
        refresh.setRefreshHeader(header);
        refresh.setRefreshContent(new View(activity));
        activity.setContentView(refresh, new ViewGroup.LayoutParams(300, 600));
        assertEquals("下拉刷新", header.statusText.getText().toString());

        refresh.autoRefresh();
        // autoRefresh moves into Refreshing over main-looper time, so the state is awaited.
        assertTrue(Host.runUntil(() -> refresh.getState() == RefreshState.Refreshing));
        assertEquals("正在刷新", header.statusText.getText().toString());
        // While refreshing, the icon view shows progress instead of its icon.
        assertFalse(header.iconView.showIcon);
        assertTrue(header.iconView.progress > 0);
        Recorder canvas = new Recorder();
        header.iconView.draw(canvas);
        // The first recorded call is an arc starting at -110 and sweeping -360 * progress / 100.
        // For example, progress 25 gives -90.0. The cast to float matches how the sweep is logged.
        assertEquals("arc -110.0 " + (float) (-360 * header.iconView.progress / 100), canvas.calls.get(0));

        refresh.finishRefresh(0);
        // finishRefresh(0) asks for no delay, and the wait covers the layout returning to None.
        assertTrue(Host.runUntil(() -> refresh.getState() == RefreshState.None));
    }

    /**
     * Builds a list whose items take their width,height pairs from sizes, then measures and lays
     * it out at exactly 300 x 600. A null manager keeps the one RecyclerView built from its
     * attributes.
     */
    private RecyclerView list(RecyclerView view, RecyclerView.LayoutManager manager, int... sizes) {
        if (manager != null) {
            view.setLayoutManager(manager);
        }
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(sizes[2 * position], sizes[2 * position + 1]));
                // A zero width marks the item GONE, which the flow case uses for its last item.
                holder.itemView.setVisibility(sizes[2 * position] == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public int getItemCount() {
                // One item per pair; an odd trailing value is ignored.
                return sizes.length / 2;
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // measure and layout are called directly, so the children are placed without attaching the
        // list to a window.
        view.layout(0, 0, 300, 600);
        return view;
    }

    private static List<String> positions(RecyclerView view) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // Each entry is left,top relative to the RecyclerView, in child order.
            found.add(child.getLeft() + "," + child.getTop());
        }
        return found;
    }
}
