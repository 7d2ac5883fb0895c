/*
 * Collects a feedback message from et and a second text from et_info, and sends both through
 * ApiService.submitFeedback. initData sets up a character counter on et, a submit button that
 * refuses an empty et, and a tap on root that hides the keyboard. The keyboard subscription made
 * in initData is disposed in onDestroy. After the request replies or fails, the activity shows a
 * thank-you toast and closes.
 */
package com.melsarix.browser.free.video.downloader.screens.feedback

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseMvcActivity
import com.melsarix.browser.free.video.downloader.entity.FeedbackBean
import app.api.ApiService
import app.ads.ApiClient
import app.ads.KeyboardHelper
import app.ads.SchedulerTransformers
import app.tools.android.system.KeyboardObserver
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseMvcActivity(), TextWatcher {
    // Used only as the denominator of the counter text built in afterTextChanged.
    private val maxLength = 300
    private var keyboardObserver: KeyboardObserver.Subscription? = null

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initData(savedInstanceState: Bundle?) {
        // Keeps KeyboardHelper.isKeyboardShown() current on this screen, as BaseActivity does.
        keyboardObserver = KeyboardObserver.Attacher.attach(this, object : KeyboardObserver.Listener {
            override fun onVisibilityChanged(visible: Boolean) {}
        })
        tv_tip.text = Html.fromHtml(getString(R.string.feedback_tip))
        et.addTextChangedListener(this)
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val text = et.text.toString()
                val toString = et_info.text.toString()
                // Only an empty string is refused, so text made only of spaces passes and is sent
                // as it is, and et_info may be empty.
                if(text.isNullOrEmpty()){
                    Toast.makeText(this@FeedbackActivity, getString(R.string.feedback_toast), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    sendFeedback(text,toString)
                }
            }
        })
        root.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The check comes first, so a tap on root while the keyboard is already hidden
                // does nothing.
                if (KeyboardHelper.isKeyboardShown()){
                    KeyboardHelper.hideKeyboard(et)
                }
            }
        })

    }

    override fun onDestroy() {
        keyboardObserver?.dispose()
        super.onDestroy()
    }

    // The activity closes with the same thank-you message whether or not the request succeeds.
    private fun sendFeedback(text: String, toString: String) {
        // Every call in the chain is a safe call, so if getInstance returns null nothing is sent,
        // no toast appears and the activity stays open.
        ApiClient.getInstance()
            ?.createService(ApiService::class.java)
            ?.submitFeedback(text, toString)
            ?.compose(SchedulerTransformers.getIoMainTransformer())
            ?.subscribe(object : DisposableObserver<FeedbackBean>() {
                override fun onNext(value: FeedbackBean) {
                    Toast.makeText(
                        this@FeedbackActivity,
                        getString(R.string.thank_for_feedback),
                        Toast.LENGTH_SHORT
                    ).show()
                    this@FeedbackActivity.finish()
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(
                        this@FeedbackActivity,
                        getString(R.string.thank_for_feedback),
                        Toast.LENGTH_SHORT
                    ).show()
                    this@FeedbackActivity.finish()
                }

                // The activity finishes only in onNext and onError, so a stream that completed
                // without emitting would leave the screen open.
                override fun onComplete() {

                }

            })
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    // Counts the whole text of et after each edit, so 120 characters show "120/300".
    override fun afterTextChanged(s: Editable?) {
        tv_num.text = "${et.text.length}/${maxLength}"
    }

}
