/*
 * Checks under Robolectric that the app's resources match its sources. One test inflates every
 * file in src/main/res/layout through its R.layout field. Another builds each activity the package
 * manager lists and takes it through its lifecycle. A third checks that fixed integer ids resolve
 * to expected entry names. Each test starts from Host.freshDatabase().
 */
package com.melsarix.browser.free.video.downloader;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The resources the code names exist, the app's layouts inflate, its activities open, the literals resolve. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Before
    public void setUp() throws Exception {
        Host.freshDatabase();
    }

    @Test
    public void layoutsInflate() throws Exception {
        // A plain AppCompatActivity supplies a themed inflater. The FrameLayout only gives layout
        // params to the inflated views, since attachToRoot is false.
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<String> layouts = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            // Reflection maps a file such as activity_feedback.xml to R.layout.activity_feedback.
            // A file with no matching field throws NoSuchFieldException and fails the test, and
            // getInt(null) reads the static id.
            Field field = R.layout.class.getField(name);
            activity.getLayoutInflater().inflate(field.getInt(null), parent, false);
            layouts.add(name);
        }
        // Keeps the loop from passing on a wrong or near-empty folder: more than 40 layouts must
        // have inflated.
        assertTrue(layouts.size() > 40);
    }

    @Test
    public void activitiesOpen() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Pins the manifest at 13 activities, so adding or removing one means updating this
        // number.
        assertEquals(13, activities.length);
        for (ActivityInfo info : activities) {
            // setup creates, starts and resumes each activity, and the rest tears it down, so a
            // throw in any of these callbacks fails the test. Each listed name must load as an
            // Activity subclass.
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().pause().stop().destroy();
        }
    }

    @Test
    public void numericLiteralsResolve() throws Exception {
        // getResourceEntryName returns only the bare entry name, with no type or package. Each
        // assertion therefore ties one literal id to one entry, and any change to the generated
        // ids shows up here.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The literals as the code writes them, pinned in tools/numeric-ids.txt.
        assertEquals("activity_download_dir", resources.getResourceEntryName(2131492893));
        assertEquals("activity_feedback", resources.getResourceEntryName(2131492894));
        assertEquals("activity_how_to_download", resources.getResourceEntryName(2131492896));
        assertEquals("item_how_to_download", resources.getResourceEntryName(2131492954));
        assertEquals("feedback_tip", resources.getResourceEntryName(2131820740));
        assertEquals("download_folder_title", resources.getResourceEntryName(2131820760));
        assertEquals("how_to_download_title", resources.getResourceEntryName(2131820765));
        assertEquals("img_load_error", resources.getResourceEntryName(2131230885));
        assertEquals("img_placeholder", resources.getResourceEntryName(2131231078));
        assertEquals("how_to_step1", resources.getResourceEntryName(2131230961));
        assertEquals("how_to_step4", resources.getResourceEntryName(2131230964));
        assertEquals("gradient_default", resources.getResourceEntryName(2131099852));
    }
}
