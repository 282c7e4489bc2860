/*
 * Registers a new account by either phone or e-mail, chosen by the shared isPhone flag, which
 * decides both which verification-code request and which register request is sent. click
 * dispatches taps by view id to code request, password visibility toggle, registration, mode
 * switch or the agreement screen. Requesting a code starts a 60-second countdown on a Timer that
 * keeps the code button disabled until it ends, and onDestroy cancels any countdown still running.
 * A successful registration shows a toast and closes the screen.
 */
package com.alrono.kangsaini.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_creat_account.*
import java.util.Timer
import java.util.TimerTask

class CreatAccountActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_creat_account

    override fun initView() {

        mCreatTitleBar.mMainTitle.text = getString(R.string.login_text6)
        mCreatTitleBar.setStatusBarTextColor(true)
    }

    override fun initData() {

    }

    override fun start() {


    }

    /**
     * View ids not listed fall into the empty else branch and are ignored.
     */
    fun click(v: View) {
        when (v.id) {
            R.id.mTvCode -> {
                getCode()

            }
            R.id.mTvPass -> {
                showPwd(mEtNewPass,mTvPass)
            }
            R.id.mTvCreatAccount -> {
                creat()
            }
            R.id.mTvEmalLogin ->{
                mEtLoginPhone.setText("")
                mEtcode.setText("")
                mEtNewPass.setText("")
                // Switching mode clears all three inputs first, so a phone number is never
                // submitted as an e-mail or the reverse.
                if (isPhone){
                    isPhone=!isPhone
                    mEtLoginPhone.hint = getString(R.string.login_text25)
                    mTvEmalLogin.text = getString(R.string.login_text12)
                }else{
                    isPhone=!isPhone
                    mEtLoginPhone.setText("")
                    mEtLoginPhone.hint = getString(R.string.login_phone_hint)
                    mTvEmalLogin.text = getString(R.string.login_text5)
                }
            }
            R.id.mTvAgreement ->{
                startActivity(Intent(this,AgreementActivity::class.java))
            }
            else -> {
            }

        }

    }

    /**
     * A blank or whitespace-only field only shows a toast; otherwise the countdown starts before
     * the request is sent, so it runs even if the request later fails.
     */
    private fun getCode() {
        var phone = mEtLoginPhone.text.toString()
        if (phone.trim().isEmpty()) {
            ToastUtils.showShort(getString(R.string.login_text7))
        } else {
            startTimer()
            // E-mail mode asks the mail sender for the code, phone mode the SMS sender.
            if (!isPhone) ss1(RetrofitHelper.service.mailMessage(phone.trim()), true) {
                ToastUtils.showShort(getString(R.string.login_text18))
            } else ss1(RetrofitHelper.service.getCode(mEtLoginPhone.text.toString().trim()), true) {
                ToastUtils.showShort(getString(R.string.login_text18))


            }

        }

    }

    /**
     * Checks run in order and only the first failure is shown, e.g. an empty code with a
     * 3-character password reports only the code message; the password length is counted after
     * trimming, so "  abc  " counts as 3 and is rejected.
     */
    private fun creat() {
        var str: String = ""
        if (mEtLoginPhone.text.toString().trim().isEmpty()) {
            str = getString(R.string.login_text7)
        } else if (mEtcode.text.toString().trim().isEmpty()) {
            str = getString(R.string.login_text8)
        } else if (mEtNewPass.text.toString().trim().length < 6) {
            str = getString(R.string.login_text9)
        }

        if (str.isNotEmpty()) {
            ToastUtils.showShort(str)
            return
        }
        if (isPhone){
            ss1(RetrofitHelper.service.phoneRegister(mEtLoginPhone.text.toString().trim(), mEtNewPass.text.toString().trim(),
                    mEtcode.text.toString().trim(),0), true) {
                ToastUtils.showShort(getString(R.string.login_text21))
                finish()
            }

        }else{
            ss1(RetrofitHelper.service.emailRegister(mEtLoginPhone.text.toString().trim(), mEtNewPass.text.toString().trim(),
                    mEtcode.text.toString().trim(),0), true) {
                ToastUtils.showShort(getString(R.string.login_text21))
                finish()
            }
        }


    }

    /**
     * Holds the running countdown so both its last tick and onDestroy can cancel it; null when no
     * countdown is active.
     */
    var timer: Timer? = null

    @SuppressLint("SetTextI18n")
    private fun startTimer() {

        mTvCode.isEnabled = false
        mTvCode.setBackgroundResource(R.drawable.ic_login_code_bg)


        // Captured and decremented by the task, which first fires immediately and then every 1000
        // ms, so the label reads 60S down to 1S and on the tick where count is 0 it is reset to
        // the code label.
        var count = 60



        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so view updates are posted to
                // the UI thread.
                runOnUiThread {

                    mTvCode.text = "${count}S"




                    if (count == 0) {
                        mTvCode.isEnabled = true
                        mTvCode.setBackgroundResource(R.drawable.ic_botton_bg)
                        mTvCode.text = getString(R.string.login_code)

                        if (timer != null) {
                            timer!!.cancel()
                            timer = null
                        }
                    } else {
                        count--
                    }

                }
            }

        }, 0, 1000)

    }

    /**
     * Cancelling here stops the task from posting updates to views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)

    }

    private var isPhone = true
    protected var isHidden = true
    /**
     * isHidden starts true, so the first call reveals the text and sets ic_pass_guan, and each
     * later call flips between the two states.
     */
    protected  fun showPwd(editText: EditText, showImageView: ImageView) {
        if (isHidden) {
            //设置为密码可见

            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            showImageView.setImageResource(R.drawable.ic_pass_guan)

        } else {
            //设置为密码不可见
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            showImageView.setImageResource(R.drawable.ic_pass_kai)
        }
        isHidden = !isHidden
        editText.postInvalidate()

        //切换后将EditText光标置于末尾
        val charSequence = editText.text
        if (charSequence is Spannable) {
            Selection.setSelection(charSequence, charSequence.length)
        }
    }
}
