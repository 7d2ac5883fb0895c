/*
 * Robolectric tests that drive the settings screen of the launched main activity by clicking its
 * rows. Each test checks the result in three places: the rows' subtitles and switches, popups
 * found through the application shadow, and intents taken from the activity shadow. The helpers
 * work together: tap clicks, idles the main looper and returns the next started intent, while pop
 * waits for a fresh popup and keeps it in shown for later lookups. Each test starts from
 * Host.freshDatabase and a newly launched activity. The search engine singleton is set back to
 * Baidu afterwards because one test switches it.
 */
package app.download.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.melsarix.browser.free.video.downloader.Host;
import com.melsarix.browser.free.video.downloader.R;
import com.melsarix.browser.free.video.downloader.screens.WebActivity;
import com.melsarix.browser.free.video.downloader.screens.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import app.ads.DefaultBrowserHelper;
import app.ads.SettingsPrefs;
import app.search.SearchUrlResolver;
import app.time.SpHelper;
import app.search.engines.BaiduSearchEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Process-wide preferences object; tests read it directly to check that switches and password
     * changes were stored, not only redrawn.
     */
    private final SettingsPrefs prefs = SettingsPrefs.INSTANCE;
    private Activity main;
    /**
     * Popup returned by the most recent pop call; pop skips it so a later lookup waits for a
     * different window, and tests reach sibling views of the same popup through it.
     */
    private PopupWindow shown;

    @Before
    public void setUp() throws Exception {
        // Runs before launch so the activity starts on a fresh database.
        Host.freshDatabase();
        // VIBRATE is a normal permission: the system grants it at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.VIBRATE);
        // Launched after the grant, so the activity already holds VIBRATE when it starts.
        main = Host.launch();
    }

    @After
    public void tearDown() {
        // The engine choice lives in a singleton that outlives each test;
        // engineRateShareAndVersion switches it to Google and expects Baidu at its start, so it is
        // restored here.
        SearchUrlResolver.InstanceHolder.getInstance().setEngine(new BaiduSearchEngine());
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work a click posts has happened before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String subtitle(Activity activity, int row) {
        TextView text = activity.findViewById(row).findViewById(R.id.tv_title2);
        // A hidden subtitle reads as the empty string, so an assertion on a hidden row compares
        // against "" instead of stale text.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static boolean switchOn(Activity activity, int row) {
        // Reads the checked state of the row's own switch, which a rebuilt activity sets from
        // stored preferences.
        return ((Switch) activity.findViewById(row).findViewById(R.id.sw)).isChecked();
    }

    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Takes and removes the oldest intent the activity started and has not yet reported, or
        // null when the click started nothing; a later call won't see it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A view of the popup the last tap opened. */
    private View pop(int id) throws InterruptedException {
        // A one-slot array lets the lambda store the window it found, since captured locals must
        // be effectively final.
        PopupWindow[] latest = new PopupWindow[1];
        // Waits for a popup that is new (not the one from the previous pop) and actually showing;
        // without the identity check, a second tap would return the old, possibly dismissed,
        // window.
        assertTrue(Host.runUntil(() -> (latest[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && latest[0] != shown && latest[0].isShowing()));
        // Remembered so the test can reach other views in the same popup and so the next pop waits
        // for a different one.
        shown = latest[0];
        return shown.getContentView().findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ResolveInfo browser(String packageName) {
        // Builds a minimal resolve result for an ACTION_VIEW query; the activity name is the
        // package plus ".Browser", and only the package matters to the assertions below.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Browser";
        return info;
    }

    @Test
    public void engineRateShareAndVersion() throws Exception {
        // The version row shows 1.0 and the engine row starts on Baidu, the state tearDown
        // restores.
        assertEquals("1.0", subtitle(main, R.id.item_check_update));
        assertEquals(main.getString(R.string.baidu_str), subtitle(main, R.id.item_search_engine));
        tap(main, R.id.item_search_engine);
        // The third engine button selects Google, which the subtitle and the resolver's URL
        // confirm below.
        pop(R.id.btnEngine3).performClick();
        idle();
        assertEquals(main.getString(R.string.google), subtitle(main, R.id.item_search_engine));
        // The query is form-encoded: the space becomes + and & becomes %26, so "a b&c" appears as
        // q=a+b%26c followed by another parameter.
        assertTrue(SearchUrlResolver.InstanceHolder.getInstance().resolve("a b&c").contains("q=a+b%26c&"));
        // Only the chosen engine's check mark shows in the still-open popup: icon 3 visible, icon
        // 1 gone.
        assertEquals(View.VISIBLE, shown.getContentView().findViewById(R.id.engineCheckIcon3).getVisibility());
        assertEquals(View.GONE, shown.getContentView().findViewById(R.id.engineCheckIcon1).getVisibility());

        tap(main, R.id.item_comment);
        pop(R.id.tvShare).performClick();
        // No idle runs between the click and this read, so the share button starts the intent
        // during the click itself.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, rate.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its text must contain the
        // server base address.
        Intent send = rate.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Host.base));

        // The share-app row yields the same chooser-wrapped ACTION_SEND, read straight from tap's
        // return value.
        Intent share = tap(main, R.id.item_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void feedbackPostsAndThanks() throws Exception {
        // The help row starts the feedback activity; Host.open turns that intent into a running
        // activity.
        Activity form = Host.open(tap(main, R.id.item_help_report));
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting with an empty comment shows the feedback_toast prompt and leaves the form
        // open.
        assertEquals(form.getString(R.string.feedback_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.et, "pages load slowly");
        // The counter shows the typed length over the limit: "pages load slowly" has 17
        // characters, so 17/300.
        assertEquals("17/300", ((TextView) form.findViewById(R.id.tv_num)).getText().toString());
        // The keyboard is up (the host's part: the window's visible frame loses its lower half);
        // tapping the background hides it.
        InputMethodManager keyboard = form.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(form.findViewById(R.id.et), 0);
        View window = form.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(window.getHeight() / 2);
        window.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // A click on the root view hides the keyboard that showSoftInput opened.
        form.findViewById(R.id.root).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        type(form, R.id.et_info, "me@example.org");
        form.findViewById(R.id.btn_submit).performClick();
        // Submission goes to the test server asynchronously, so the test waits until the form
        // finishes itself before checking the thank-you toast.
        assertTrue(Host.runUntil(form::isFinishing));
        assertEquals(form.getString(R.string.thank_for_feedback), ShadowToast.getTextOfLatestToast());
        // The server keeps every posted feedback as a field map; the last one is this submission,
        // with its comment and address fields.
        Map<String, String> kept = Host.server.getFeedback().get(Host.server.getFeedback().size() - 1);
        assertEquals("pages load slowly", kept.get("comment"));
        assertEquals("me@example.org", kept.get("address"));
    }

    @Test
    public void pagesClearCacheAndDefaultBrowser() throws Exception {
        Intent agreement = tap(main, R.id.item_protocal);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement row opens WebActivity with the page URL as its "url" extra: the server
        // base plus v1/agreement.html.
        assertEquals(Host.base + "v1/agreement.html", agreement.getStringExtra("url"));
        Activity web = Host.open(agreement);
        // The WebView is the first child of the web container, not the view with id R.id.web
        // itself.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.web)).getChildAt(0);
        assertEquals(Host.base + "v1/agreement.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(Host.base + "v1/privacy.html", tap(main, R.id.item_policy).getStringExtra("url"));

        // A one-byte file under the cache's WebView folder stands for cached web data that the
        // clear-cache action must remove.
        File cached = new File(main.getCacheDir(), "WebView/Default/page");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        tap(main, R.id.item_clear_cache);
        pop(R.id.btn_cancel).performClick();
        idle();
        // Cancel dismisses the confirmation and leaves the file in place.
        assertTrue(cached.exists());
        tap(main, R.id.item_clear_cache);
        // The second tap opens a new confirmation, which pop waits for because it differs from the
        // cancelled one.
        assertEquals(main.getString(R.string.clear_cache_tip), ((TextView) pop(R.id.tv_message)).getText().toString());
        shown.getContentView().findViewById(R.id.btn_submit).performClick();
        idle();
        assertFalse(cached.exists());

        // This app is the only browser, so it is the default: the row hides.
        assertEquals(View.GONE, main.findViewById(R.id.item_setdefault).getVisibility());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.setdefault.com"));
        // No default set: the system's chooser answers; the row opens it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, browser("android"));
        // A fresh activity is set up so that the row's visibility is computed with the new resolve
        // result in place.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.item_setdefault).getVisibility());
        Intent choose = tap(again, R.id.item_setdefault);
        // With the system package answering, the row opens the system resolver for the same http
        // URI so the user can pick a default.
        assertEquals("com.android.internal.app.ResolverActivity", choose.getComponent().getClassName());
        assertEquals(view.getData(), choose.getData());
        // Another browser is the default: the row opens that app's details to clear it.
        shadowOf(main.getPackageManager()).removeResolveInfosForIntent(view, "android");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, browser("org.example.browser"));
        // The click reads the current resolve result, so the same activity now opens application
        // details for the other browser's package.
        Intent details = tap(again, R.id.item_setdefault);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:org.example.browser", details.getDataString());
        // The same from a context that is no activity.
        DefaultBrowserHelper.Companion.openDefaultBrowserSettings(RuntimeEnvironment.getApplication());
        // Started from the application context, so the intent is read from the application shadow
        // instead of an activity's.
        assertEquals("package:org.example.browser",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void switchesAndDownloadFolderPersist() throws Exception {
        tap(main, R.id.item_just_wifi);
        tap(main, R.id.item_voice_notify);
        // Each tap toggles one switch: after Wi-Fi-only and sound, both are on and vibration is
        // still off.
        assertTrue(prefs.isJustWifiEnable() && prefs.isSoundEnable() && !prefs.isVibrateEnable());
        // A second tap on the same row turns sound off without touching Wi-Fi-only.
        tap(main, R.id.item_voice_notify);
        assertTrue(prefs.isJustWifiEnable() && !prefs.isSoundEnable());
        tap(main, R.id.item_download_success_vibrate);
        assertTrue(prefs.isVibrateEnable());

        Activity dir = Host.open(tap(main, R.id.item_download_folder));
        // The download folder screen starts with the hidden folder marked.
        assertEquals(View.VISIBLE, dir.findViewById(R.id.iv_hide_dir).getVisibility());
        // Choosing the public folder clears isHideDir and moves the mark.
        dir.findViewById(R.id.btn_choose_public).performClick();
        assertFalse(prefs.isHideDir());
        assertEquals(View.VISIBLE, dir.findViewById(R.id.iv_public_dir).getVisibility());

        // A stored versioncode of 2 makes the rebuilt activity show "new" and three spaces before
        // the version.
        SpHelper.Companion.put("versioncode", 2);
        // A new activity proves that the switch states and the folder choice are read back from
        // storage, not kept in the old views.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("new   1.0", subtitle(again, R.id.item_check_update));
        assertTrue(switchOn(again, R.id.item_just_wifi) && switchOn(again, R.id.item_download_success_vibrate));
        assertFalse(switchOn(again, R.id.item_voice_notify));
        // The folder row's subtitle joins the public_dir and public_dir_tip strings with no
        // separator.
        assertEquals(main.getString(R.string.public_dir) + main.getString(R.string.public_dir_tip),
                subtitle(again, R.id.item_download_folder));
    }

    @Test
    public void passwordOnChangeCancelOff() throws Exception {
        Activity pwd = Host.open(tap(main, R.id.item_private_pwd));
        // The change-password row stays hidden while no password is set.
        assertEquals(View.GONE, pwd.findViewById(R.id.item_change_pwd).getVisibility());
        pwd.findViewById(R.id.item_open_pwd).performClick();
        type(pwd, R.id.et_pwd, "1234");
        type(pwd, R.id.et_pwd_again, "4321");
        pwd.findViewById(R.id.btn_submit).performClick();
        // A mismatched pair is refused, leaving the lock off.
        assertFalse(prefs.isPrivatePwdOpen());
        type(pwd, R.id.et_pwd, "1234");
        type(pwd, R.id.et_pwd_again, "1234");
        pwd.findViewById(R.id.btn_submit).performClick();
        // A matching pair turns the lock on and reveals the change row.
        assertTrue(prefs.isPrivatePwdOpen());
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.item_change_pwd).getVisibility());

        pwd.findViewById(R.id.item_change_pwd).performClick();
        type(pwd, R.id.et_pwd, "0000");
        pwd.findViewById(R.id.btn_submit).performClick();
        // Changing asks for the current password first; a wrong one shows err_pwd.
        assertEquals(pwd.getString(R.string.err_pwd), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_pwd, "1234");
        // The right current password moves the same form on to the new-password pair, and 5678
        // then replaces the stored password.
        pwd.findViewById(R.id.btn_submit).performClick();
        type(pwd, R.id.et_pwd, "5678");
        type(pwd, R.id.et_pwd_again, "5678");
        pwd.findViewById(R.id.btn_submit).performClick();
        assertEquals("5678", prefs.getPrivatePwd());

        pwd.findViewById(R.id.item_change_pwd).performClick();
        // Cancelling the change keeps 5678 as the stored password, which turning the lock off then
        // asks for.
        pwd.findViewById(R.id.btn_cancle).performClick();
        pwd.findViewById(R.id.item_open_pwd).performClick();
        type(pwd, R.id.et_pwd, "5678");
        pwd.findViewById(R.id.btn_submit).performClick();
        // Entering the current password while switching the lock off turns it off and hides the
        // change row again.
        assertFalse(prefs.isPrivatePwdOpen());
        assertEquals(View.GONE, pwd.findViewById(R.id.item_change_pwd).getVisibility());
    }
}
