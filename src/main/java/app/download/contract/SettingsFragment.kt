/*
 * Settings screen that shows stored preferences as rows of SettingItemView and turns taps into
 * preference writes, popups or new activities. initViews wires every row's click to onClick once,
 * fills in the version title and then the update marker, and subscribes to IntBox events on RxBus
 * to refresh the search-engine row. onResume re-reads SettingsPrefs on each return, so changes
 * made in other screens or popups show up. Building the search-engine label through
 * getSearchEngineLabel also sets the engine on SearchUrlResolver, so every refresh of that row
 * re-applies the stored choice.
 */
package app.download.contract

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ads.ApiClient
import app.ads.DefaultBrowserHelper
import app.ads.RxBus
import app.ads.SettingsPrefs
import app.ads.ShareHelper
import app.model.IntBox
import app.search.SearchUrlResolver
import app.search.engines.BaiduSearchEngine
import app.search.engines.BingSearchEngine
import app.search.engines.GoogleSearchEngine
import app.search.engines.SogouSearchEngine
import app.time.CommonUtil
import app.time.SpHelper
import app.ui.base.BasePresenter
import app.ui.base.MvpFragment
import app.ui.base.MvpView
import app.ui.base.RequestModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseTipPop
import com.melsarix.browser.free.video.downloader.screens.WebActivity
import com.melsarix.browser.free.video.downloader.screens.downloaddir.DownloadDirActivity
import com.melsarix.browser.free.video.downloader.screens.feedback.FeedbackActivity
import com.melsarix.browser.free.video.downloader.screens.password.PwdActivity
import com.melsarix.browser.free.video.downloader.screens.setting.CommentPop
import com.melsarix.browser.free.video.downloader.screens.setting.SearchEnginePop
import com.melsarix.browser.free.video.downloader.ui.widget.SettingItemView

class SettingsFragment : MvpFragment<SettingsPresenter>(), DownloadModelContract,
    View.OnClickListener {
    /**
     * The fragment itself is passed as the view, with a new SettingsModel as the model.
     */
    override fun createPresenter(): BasePresenter<out MvpView, out RequestModel> {
        return SettingsPresenter(this, SettingsModel())
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        // Runs on every resume, not just the first, so switch states and titles reflect whatever
        // DownloadDirActivity or the popups stored while the fragment was in the background.
        super.onResume()
        // 自动下载与震动管理
        requireView().findViewById<SettingItemView>(R.id.item_download_success_vibrate).setSwitchChecked(SettingsPrefs.instance.isVibrateEnable())
        requireView().findViewById<SettingItemView>(R.id.item_just_wifi).setSwitchChecked(SettingsPrefs.instance.isJustWifiEnable())
        // 语音提醒管理
        requireView().findViewById<SettingItemView>(R.id.item_voice_notify).setSwitchChecked(SettingsPrefs.instance.isSoundEnable())

        // The folder row's two titles come from the hide-dir flag: true shows the hidden-folder
        // pair, false the public-folder pair.
        if (SettingsPrefs.instance.isHideDir()) {
            requireView().findViewById<SettingItemView>(R.id.item_download_folder).updateTitle2(getString(R.string.hide_dir), getString(R.string.hide_dir_tip))
        } else {
            requireView().findViewById<SettingItemView>(R.id.item_download_folder).updateTitle2(getString(R.string.public_dir), getString(R.string.public_dir_tip))
        }

        // 更新搜索引擎显示
        requireView().findViewById<SettingItemView>(R.id.item_search_engine)
            .updateTitle2("", getSearchEngineLabel())

        // 默认浏览器状态
        val ctx = requireActivity()
        // The default-browser row is only shown while this app is not the default, so tapping it
        // can only lead to the system settings when there is something to change.
        if (DefaultBrowserHelper.isDefaultBrowser(ctx)) {
            requireView().findViewById<SettingItemView>(R.id.item_setdefault).visibility = View.GONE
        } else {
            requireView().findViewById<SettingItemView>(R.id.item_setdefault).visibility = View.VISIBLE
        }
    }

    /**
     * Maps the stored engine code to a label and, as a side effect, installs the matching engine
     * in SearchUrlResolver; for example code 3 sets GoogleSearchEngine and returns the google
     * string. Any code outside 1 to 4 returns an empty label and leaves the resolver's engine
     * unchanged.
     */
    fun getSearchEngineLabel(): String {
        return when (SettingsPrefs.instance.getSearchEngine()) {
            1 -> {
                SearchUrlResolver.getInstance().setEngine(BaiduSearchEngine())
                getString(R.string.baidu_str)
            }
            2 -> {
                SearchUrlResolver.getInstance().setEngine(SogouSearchEngine())
                getString(R.string.sougou)
            }
            3 -> {
                SearchUrlResolver.getInstance().setEngine(GoogleSearchEngine())
                getString(R.string.google)
            }
            4 -> {
                SearchUrlResolver.getInstance().setEngine(BingSearchEngine())
                getString(R.string.bing)
            }
            else -> ""
        }
    }

    /**
     * Every row shares this fragment as its click listener, so onClick tells them apart by view
     * id; the protocol and policy rows get their own lambdas in setupPreferenceItems instead.
     */
    override fun initViews(v: View, savedInstanceState: Bundle?) {
        //点击事件
        requireView().findViewById<SettingItemView>(R.id.item_download_success_vibrate)
            .setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_just_wifi).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_voice_notify).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_download_folder)
            .setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_search_engine).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_clear_cache).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_comment).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_share_app).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_check_update)
            .setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_private_pwd).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_help_report).setOnClickListener(this)
        requireView().findViewById<SettingItemView>(R.id.item_setdefault).setOnClickListener(this)



        //当前app版本号
        CommonUtil.getVersionName()?.let {
            requireView().findViewById<SettingItemView>(R.id.item_check_update)
                .updateTitle2("", it)
        }
        // After the version name, so the "new" marker it may add is not overwritten.
        setupPreferenceItems()

        // Each IntBox posted on RxBus refreshes the engine row, which through getSearchEngineLabel
        // also re-sets the resolver's engine; the subscription is added to disposables.
        disposables.add(RxBus.toObservable(IntBox::class.java)
            .subscribe {
                requireView().findViewById<SettingItemView>(R.id.item_search_engine)
                    .updateTitle2("", getSearchEngineLabel())
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The latest version code is read from SpHelper with a default of 1, so with nothing stored no
     * marker appears for any installed version code of 1 or more. If the stored value is 12 and
     * the installed one is 10, the update row's first title becomes the "new" marker next to the
     * version name.
     */
    fun setupPreferenceItems() {
        //获取最新app版本号
        val maxAppVersionCode = SpHelper.instance["versioncode", 1]
        //当前app版本号
        val curAppVersionCode = CommonUtil.getVersionCode()
        //最新app版本号大于当前app版本号
        if (maxAppVersionCode > curAppVersionCode) {
            requireView().findViewById<SettingItemView>(R.id.item_check_update)
                .updateTitle2("new   ", CommonUtil.getVersionName().toString())
        }

        //软件许可协议
        requireView().findViewById<SettingItemView>(R.id.item_protocal).setOnClickListener {
            // The page address is ApiClient.BASE_URL, then "v1/", then the path stored under
            // "u_agree", handed to WebActivity as the "url" extra.
            val intent = Intent(getActivity(), WebActivity::class.java)
            intent.putExtra("url", "${ApiClient.BASE_URL}v1/${SpHelper.instance["u_agree", ""]}")
            startActivity(intent)
        }

        //隐私政策协议
        requireView().findViewById<SettingItemView>(R.id.item_policy).setOnClickListener {
            val intent = Intent(getActivity(), WebActivity::class.java)
            // Same pattern as the agreement row, with the path stored under "uprivate".
            intent.putExtra("url", "${ApiClient.BASE_URL}v1/${SpHelper.instance["uprivate", ""]}")
            startActivity(intent)
        }
    }


    /**
     * Holds the activity so the cache is cleared only when the user confirms in the tip popup, not
     * when the popup opens.
     */
    class ClearCacheCallback(private val activity: FragmentActivity) :
        BaseTipPop.SubmitListener {
        override fun onSubmit() {
            SettingsPrefs.instance.clearCache(activity)
        }
    }

    override val layoutId: Int get() {
        return R.layout.fragment_settings
    }

    /**
     * Each branch compares the clicked view's id with the id of the row looked up again here; a
     * null view matches no branch and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            requireView().findViewById<SettingItemView>(R.id.item_download_success_vibrate).id -> {
                // toggleSwitch flips the row's switch, and the value it returns is what gets
                // stored, keeping the switch and the preference in step.
                SettingsPrefs.instance.setVibrateEnable(
                    requireView().findViewById<SettingItemView>(R.id.item_download_success_vibrate).toggleSwitch()
                )
            }
            requireView().findViewById<SettingItemView>(R.id.item_just_wifi).id -> {
                SettingsPrefs.instance.setJustWifiEnable(
                    requireView().findViewById<SettingItemView>(R.id.item_just_wifi).toggleSwitch()
                )
            }
            requireView().findViewById<SettingItemView>(R.id.item_voice_notify).id -> {
                // The switch is only flipped and stored when the VIBRATE permission is granted; on
                // denial the row and the stored sound flag stay as they were.
                RxPermissions(this).request(android.Manifest.permission.VIBRATE).subscribe {
                    if (it) {
                        val switchOn = requireView().findViewById<SettingItemView>(R.id.item_voice_notify)
                            .toggleSwitch()
                        SettingsPrefs.instance.setSoundEnable(switchOn)
                    }
                }
            }
            requireView().findViewById<SettingItemView>(R.id.item_download_folder).id -> {
                startActivity(Intent(activity, DownloadDirActivity::class.java))
            }
            requireView().findViewById<SettingItemView>(R.id.item_search_engine).id -> {
                // The popups below need a non-null activity; if the fragment is detached the tap
                // is ignored.
                activity?.let {
                    SearchEnginePop(it).showPopupWindow()
                }
            }
            requireView().findViewById<SettingItemView>(R.id.item_clear_cache).id -> {
                activity?.let {
                    val pop = BaseTipPop(it)
                    // The same local is reused, first for the popup's title and then for its
                    // message text.
                    var title = getString(R.string.clear_cache)
                    pop.setTitle(title)

                    title = getString(R.string.clear_cache_tip)
                    pop.setMessage(title)

                    // Confirming the popup runs ClearCacheCallback.onSubmit, which clears the
                    // cache through SettingsPrefs.
                    pop.setOnSubmitClickListener(ClearCacheCallback(it))
                    pop.showPopupWindow()
                }
            }
            requireView().findViewById<SettingItemView>(R.id.item_comment).id -> {
                activity?.let {
                    CommentPop(it).showPopupWindow()
                }
            }
            requireView().findViewById<SettingItemView>(R.id.item_share_app).id -> {
                // 分享App
                activity?.let {
                    ShareHelper.share(it)
                }
            }
            requireView().findViewById<SettingItemView>(R.id.item_private_pwd).id -> {
                startActivity(Intent(activity, PwdActivity::class.java))
            }
            requireView().findViewById<SettingItemView>(R.id.item_help_report).id -> {
                startActivity(Intent(activity, FeedbackActivity::class.java))
            }
            requireView().findViewById<SettingItemView>(R.id.item_setdefault).id -> {
                activity?.let { DefaultBrowserHelper.openDefaultBrowserSettings(it) }
            }
        }
    }
}
