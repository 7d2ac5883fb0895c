/*
 * Hosts two file lists, all completed downloads and favourites, in a tabbed pager, with a search
 * button and a password overlay laid over the lists. The overlay is shown on start when the
 * private password setting is on, and hidden once the typed password matches the stored one, which
 * also clears needsPassword. onStop sets needsPassword back to true, so the next visibility change
 * locks the page again; setUserVisibleHint passes visibility on to the current tab and shows or
 * hides the overlay from that flag.
 */
package app.download.presenter

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ads.KeyboardHelper
import app.ads.SettingsPrefs
import app.pager.FragmentTabAdapter
import app.ui.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import com.melsarix.browser.free.video.downloader.screens.my_files.MyFileSearchActivity
import com.melsarix.browser.free.video.downloader.ui.widget.GradientTextView
import com.x.ui.widget.ClearEditText

class FileTabsFragment : BaseFragment() {

    private val fragments = ArrayList<Fragment>()

    private val titles = ArrayList<String>()

    /**
     * Cleared only by a correct password, set back to true in onStop, and read only in
     * setUserVisibleHint.
     */
    private var needsPassword = true

    override val layoutId: Int get() = R.layout.fragment_file_tabs

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Titles are added in the same order as fragments, and setUserVisibleHint indexes
        // fragments by the pager's current item, so the list order must match the pager's pages.
        fragments.add(MyFilesFragment.newInstance(DownloadFileBean.TYPE_ALL))
        fragments.add(MyFilesFragment.newInstance(DownloadFileBean.TYPE_FAVOURITE))

        titles.add(getString(R.string.download_completed))
        titles.add(getString(R.string.favorite))
        requireView().findViewById<ViewPager>(R.id.vp).setAdapter(
                FragmentTabAdapter(childFragmentManager, fragments, titles))
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
        requireView().findViewById<ImageView>(R.id.iv_top_right_search).setOnClickListener {
            startActivity(Intent(activity, MyFileSearchActivity::class.java))
        }

        // Giving the overlay a click listener makes it clickable, so taps on it are consumed
        // instead of reaching the lists beneath.
        requireView().findViewById<FrameLayout>(R.id.pwd_root).setOnClickListener(NoOpClickListener)
        requireView().findViewById<GradientTextView>(R.id.btn_submit).setOnClickListener {
            // Empty input gets a prompt toast and a mismatch gets an error toast; on a match the
            // overlay is hidden, the field emptied and the keyboard closed.
            val pwd = requireView().findViewById<ClearEditText>(R.id.et_pwd).text.toString()
            if (pwd.isEmpty()) {
                showToast(getString(R.string.input_pwd))
            } else {
                if (pwd == SettingsPrefs.instance.getPrivatePwd()) {
                    requireView().findViewById<FrameLayout>(R.id.pwd_root).visibility = View.GONE
                    setNeedsPassword(false)
                    requireView().findViewById<ClearEditText>(R.id.et_pwd).setText(Editable.Factory.getInstance().newEditable(""))
                    KeyboardHelper.hideKeyboard(requireView().findViewById(R.id.et_pwd))
                } else {
                    showToast(getString(R.string.err_pwd))
                }
            }
        }
        // Cancel only closes the keyboard; the overlay stays up.
        requireView().findViewById<GradientTextView>(R.id.btn_cancle).setOnClickListener {
            KeyboardHelper.hideKeyboard(requireView().findViewById(R.id.et_pwd))
        }
    }

    override fun onStart() {
        super.onStart()
        // On start the overlay is shown whenever the setting is on, whatever needsPassword holds.
        if (SettingsPrefs.instance.isPrivatePwdOpen()) {
            requireView().findViewById<FrameLayout>(R.id.pwd_root).visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        needsPassword = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Before the view exists or before initViews has filled the tabs, nothing is forwarded and
        // the overlay is left as it is.
        val vp: ViewPager? = view?.findViewById(R.id.vp)
        if (vp != null && fragments.isNotEmpty()) {
            val fragment = fragments[vp.getCurrentItem()]
            fragment.setUserVisibleHint(isVisibleToUser)
            if (SettingsPrefs.instance.isPrivatePwdOpen() && needsPassword) {
                requireView().findViewById<FrameLayout>(R.id.pwd_root).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<FrameLayout>(R.id.pwd_root).setVisibility(View.GONE)
            }
        }
    }

    fun setNeedsPassword(needsPassword: Boolean) {
        this.needsPassword = needsPassword
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
