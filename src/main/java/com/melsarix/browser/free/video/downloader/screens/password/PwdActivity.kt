/*
 * A settings screen for the private-files password, built around one shared input panel
 * (ll_setpwd) whose mode is picked by the row that opened it. The switch row opens the panel with
 * one field to disable an existing password, or with two fields to set a new one. The change row
 * first asks for the current password. The submit branch of onClick reads the two flags and
 * SettingsPrefs to decide which flow the entered text belongs to. Cancel or back hide the panel
 * and clear both flags, so the next opening starts fresh.
 */
package com.melsarix.browser.free.video.downloader.screens.password

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ads.KeyboardHelper
import app.ads.SettingsPrefs
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseMvcActivity
import com.melsarix.browser.free.video.downloader.ui.widget.GradientTextView
import com.melsarix.browser.free.video.downloader.ui.widget.SettingItemView
import com.x.ui.widget.ClearEditText

class PwdActivity : BaseMvcActivity(), View.OnClickListener {

    // Set while changing the password: the current one has to be entered first.
    private var awaitingFirstInput: Boolean = false
    // Set once the current password was confirmed, so the next submit stores a new one.
    private var passwordVerified: Boolean = false

    override fun getLayoutId(): Int
        = R.layout.activity_set_pwd

    override fun initData(savedInstanceState: Bundle?) {
        // titleBar comes from the base class and may be null, in which case no title is set.
        val titleBar = titleBar
        if (titleBar != null) {
            titleBar.setTitle(getString(R.string.home_privacy_pwd))
            titleBar.apply()
        }

        findViewById<SettingItemView>(R.id.item_open_pwd).setOnClickListener(this)
        // The change row is offered only while a password is enabled; a successful disable or set
        // later updates it to match.
        findViewById<SettingItemView>(R.id.item_change_pwd).setVisibility(
            if (SettingsPrefs.isPrivatePwdOpen()) View.VISIBLE else View.GONE
        )
        findViewById<SettingItemView>(R.id.item_open_pwd).setSwitchChecked(SettingsPrefs.isPrivatePwdOpen())
        findViewById<GradientTextView>(R.id.btn_submit).setOnClickListener(this)
        findViewById<GradientTextView>(R.id.btn_cancle).setOnClickListener(this)
        // Giving the panel a click listener makes it clickable, so taps on it are consumed instead
        // of reaching views behind it.
        findViewById<LinearLayout>(R.id.ll_setpwd).setOnClickListener(PwdActivityNoOpClickListener)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.item_change_pwd).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancle -> {
                findViewById<LinearLayout>(R.id.ll_setpwd).setVisibility(View.GONE)
                KeyboardHelper.hideKeyboardOf(this)
                awaitingFirstInput = false
                passwordVerified = false
            }

            R.id.btn_submit -> {
                val newPwd = findViewById<ClearEditText>(R.id.et_pwd).text.toString()
                // An empty entry stops here with a toast and leaves the flags and fields as they
                // are.
                if (newPwd.isEmpty()) {
                    Toast.makeText(this, R.string.input_pwd_tips, Toast.LENGTH_SHORT).show()
                    return
                }
                // Change flow, step one. A match with the stored password reveals the second
                // field, clears both fields and sets passwordVerified, so the next submit reaches
                // the set branch below. A mismatch keeps awaitingFirstInput and the typed text.
                if (awaitingFirstInput) {
                    if (newPwd == SettingsPrefs.getPrivatePwd()) {
                        findViewById<ClearEditText>(R.id.et_pwd_again).setVisibility(View.VISIBLE)
                        passwordVerified = true
                        awaitingFirstInput = false
                        findViewById<ClearEditText>(R.id.et_pwd).hint = getString(R.string.input_pwd_tips_new1)
                        findViewById<ClearEditText>(R.id.et_pwd_again).hint = getString(R.string.input_pwd_tips_new1)
                        findViewById<ClearEditText>(R.id.et_pwd_again).setText(
                            Editable.Factory.getInstance().newEditable("")
                        )
                        findViewById<ClearEditText>(R.id.et_pwd).setText(
                            Editable.Factory.getInstance().newEditable("")
                        )
                    } else {
                        Toast.makeText(this, R.string.err_pwd, Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                // With a password enabled and not just verified, submit means disable: the entry
                // must equal the stored password, which is then cleared to an empty string and
                // switched off.
                if (SettingsPrefs.isPrivatePwdOpen() && !passwordVerified) {
                    if (newPwd == SettingsPrefs.getPrivatePwd()) {
                        findViewById<LinearLayout>(R.id.ll_setpwd).setVisibility(View.GONE)
                        SettingsPrefs.setPrivatePwd("")
                        SettingsPrefs.setPrivatePwdOpen(false)
                        findViewById<SettingItemView>(R.id.item_open_pwd).setSwitchChecked(false)
                        findViewById<SettingItemView>(R.id.item_change_pwd).setVisibility(View.GONE)
                        KeyboardHelper.hideKeyboardOf(this)
                    } else {
                        Toast.makeText(this, getString(R.string.err_pwd), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Set flow, used for a first password or after the change check: both fields
                    // must be non-empty and equal before the value is stored and the rows show as
                    // enabled.
                    val confirmPwd = findViewById<ClearEditText>(R.id.et_pwd_again).text.toString()
                    if (confirmPwd.isEmpty()) {
                        Toast.makeText(this, R.string.input_pwd_tips, Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (newPwd == confirmPwd) {
                        findViewById<LinearLayout>(R.id.ll_setpwd).setVisibility(View.GONE)
                        SettingsPrefs.setPrivatePwd(newPwd)
                        findViewById<SettingItemView>(R.id.item_open_pwd).setSwitchChecked(true)
                        findViewById<SettingItemView>(R.id.item_change_pwd).setVisibility(View.VISIBLE)
                        KeyboardHelper.hideKeyboardOf(this)
                    } else {
                        Toast.makeText(this, R.string.pwd_not_same, Toast.LENGTH_SHORT).show()
                    }
                    // Cleared on match or mismatch, so one verification covers only one attempt at
                    // a new password.
                    passwordVerified = false
                }
                // Both fields are cleared after every disable or set attempt; the early returns
                // above skip this.
                findViewById<ClearEditText>(R.id.et_pwd_again).setText(
                    Editable.Factory.getInstance().newEditable("")
                )
                findViewById<ClearEditText>(R.id.et_pwd).setText(
                    Editable.Factory.getInstance().newEditable("")
                )
            }

            R.id.fl_back -> {
                findViewById<LinearLayout>(R.id.ll_setpwd).setVisibility(View.GONE)
                awaitingFirstInput = false
                passwordVerified = false
            }

            R.id.item_open_pwd -> {
                // Opens the panel for the opposite of the current state: one field to confirm and
                // disable, or two fields to choose a new password.
                if (SettingsPrefs.isPrivatePwdOpen()) {
                    findViewById<ClearEditText>(R.id.et_pwd_again).setVisibility(View.GONE)
                    findViewById<ClearEditText>(R.id.et_pwd).hint = getString(R.string.input_pwd_tips)
                    findViewById<TextView>(R.id.tv_pwd_title).text = getString(R.string.input_pwd_tips)
                } else {
                    findViewById<ClearEditText>(R.id.et_pwd_again).setVisibility(View.VISIBLE)
                    findViewById<ClearEditText>(R.id.et_pwd).hint = getString(R.string.input_pwd_tips_new1)
                    findViewById<ClearEditText>(R.id.et_pwd_again).hint = getString(R.string.input_pwd_tips_new1)
                    findViewById<TextView>(R.id.tv_pwd_title).text = getString(R.string.set_pwd_tips)
                }
                findViewById<LinearLayout>(R.id.ll_setpwd).setVisibility(View.VISIBLE)
            }

            R.id.item_change_pwd -> {
                findViewById<LinearLayout>(R.id.ll_setpwd).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_pwd_title).text = getString(R.string.input_pwd_tips)
                findViewById<ClearEditText>(R.id.et_pwd_again).setVisibility(View.GONE)
                findViewById<ClearEditText>(R.id.et_pwd).hint = getString(R.string.input_pwd_tips)
                // Routes the next submit to the current-password check above.
                awaitingFirstInput = true
            }
        }
    }
}
