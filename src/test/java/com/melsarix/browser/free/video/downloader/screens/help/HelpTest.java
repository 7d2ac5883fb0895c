/*
 * Opens HowToDownloadActivity through Host and checks that its ViewPager2, the index counter and
 * the dot indicator stay in step. It expects four pages and four dots. The counter and the single
 * lit dot must follow the current item whether the page changes with or without smooth scrolling.
 */
package com.melsarix.browser.free.video.downloader.screens.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.melsarix.browser.free.video.downloader.Host;
import com.melsarix.browser.free.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** The one indicator dot drawn fully opaque (the others are dimmed). */
    private static int lit(ViewGroup indicator) {
        // -1 means no opaque dot has been seen yet. The assertion inside the loop fails if a
        // second dot is also fully opaque. The result is therefore the one lit index, or -1 when
        // none is lit.
        int lit = -1;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Exact float comparison: only a dot whose alpha is exactly 1f counts as lit.
            if (indicator.getChildAt(i).getAlpha() == 1f) {
                assertEquals(-1, lit);
                lit = i;
            }
        }
        return lit;
    }

    @Test
    public void fourPagesWithCounterAndIndicator() throws Exception {
        Activity help = Host.open(new Intent(RuntimeEnvironment.getApplication(), HowToDownloadActivity.class));
        ViewPager2 pager = help.findViewById(R.id.vp);
        TextView counter = help.findViewById(R.id.tv_index);
        ViewGroup indicator = help.findViewById(R.id.vpi);
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(4, indicator.getChildCount());
        assertEquals("1/4", counter.getText().toString());
        assertEquals(0, lit(indicator));

        // Without smooth scrolling the pager jumps straight from page 0 to 2. Idling the main
        // looper runs the page-change work, so the counter reads index 2 plus one over four, 3/4.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/4", counter.getText().toString());
        assertEquals(2, lit(indicator));
        // A smooth scroll posts its animation and callbacks, and idle runs them until page 3 is
        // current and shows 4/4.
        pager.setCurrentItem(3, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4/4", counter.getText().toString());
        assertEquals(3, lit(indicator));
    }
}
