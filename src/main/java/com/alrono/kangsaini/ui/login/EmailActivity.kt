/*
 * Email registration screen: it checks the email, verification code and both password fields, then
 * sends them to the register endpoint, and the callback passed through ss1 shows a toast and
 * closes the screen. The code button requests a mail message for the email and starts a one-second
 * countdown that keeps the button disabled. The countdown's Timer is kept in a field so that both
 * the final tick and onDestroy can cancel it. The other buttons open the account and agreement
 * screens.
 */
package com.alrono.kangsaini.ui.login

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_email.*
import java.util.Timer
import java.util.TimerTask

class EmailActivity : BaseActivity() {

    /**
     * Holds the running countdown, or null when none is running.
     */
    private var timer: Timer? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_email
    }

    override fun initData() {

    }

    override fun start() {
    }

    override fun initView() {
        mEmailTitleBar.mMainTitle.text = getString(R.string.login_text6)
        mEmailTitleBar.setStatusBarTextColor(true)
    }

    fun click(view: View) {
        when (view.id) {
            R.id.mTvEmailReg -> {
                // Stays empty when every check passes; any non-empty value is shown as a toast and
                // stops the request.
                var errorContent = ""
                // Example: with an empty email and an empty code the toast shows login_text8, not
                // login_text19. An empty email with a valid code and matching passwords still
                // shows login_text19.
                if (mEtEmail.text.toString().trim().isEmpty()) {
                    errorContent = getString(R.string.login_text19)
                }
                // Code and password checks take precedence over the email message
                if (mEtcode.text.toString().trim().isEmpty()) {
                    errorContent = getString(R.string.login_text8)
                } else if (mEtNewPass.text.toString().trim().length < 6) {
                    errorContent = getString(R.string.login_text9)
                } else if (mEtAgainPass.text.toString().trim().length < 6) {
                    errorContent = getString(R.string.login_text9)
                } else if (mEtNewPass.text.toString().trim() != mEtAgainPass.text.toString().trim()) {
                    errorContent = getString(R.string.login_text10)
                }
                if (errorContent.isNotEmpty()) {
                    ToastUtils.showShort(errorContent)
                    return
                }
                RetrofitHelper.service.emailRegister(
                    mEtEmail.text.toString().trim(),
                    mEtNewPass.text.toString().trim(),
                    mEtcode.text.toString().trim(),
                    0
                )
                    .ss1(true) {
                        ToastUtils.showShort(getString(R.string.login_text21))
                        this.finish()
                    }

            }
            R.id.mTvCode -> {
                if (mEtEmail.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(getString(R.string.login_text19))
                    return
                }
                // The countdown starts before the request is sent, so it runs even when the
                // response has no data.
                startTimer()
                RetrofitHelper.service.mailMessage(mEtEmail.text.toString().trim()).ss1(true) {
                    if (it.data != null) {
                        ToastUtils.showShort(getString(R.string.login_text18))
                    }
                }
            }
            R.id.mTvToLogin -> {
                this.startActivity(Intent(this, CreatAccountActivity::class.java))
            }
            R.id.mTvAgreement -> {
                this.startActivity(Intent(this, AgreementActivity::class.java))
            }
        }
    }

    /**
     * Disables the code button and ticks once a second on the Timer's background thread, switching
     * to the UI thread before touching the view.
     */
    private fun startTimer() {
        mTvCode.isEnabled = false
        // With no initial delay, ticks show 60S down to 0S, so the button is re-enabled on the
        // 61st tick, about 60 seconds after the click.
        var t = 60
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        mTvCode.text = t.toString() + "S"
                        // At zero the label is replaced at once by the normal text, and the timer
                        // stops itself.
                        if (t == 0) {
                            mTvCode.isEnabled = true
                            mTvCode.text = getString(R.string.login_code)
                            if (timer != null) {
                                timer?.cancel()
                                timer = null
                            }
                        } else {
                            t--
                        }
                    }
                })
            }
        }, 0, 1000)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a countdown that is still running so its ticks no longer update this activity's
        // views.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }
}
