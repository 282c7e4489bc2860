/*
 * Drives a password-reset screen in which a phone number, a code and a new password are read from
 * the layout's fields, checked locally and then sent through RetrofitHelper.service. Taps reach
 * click, which routes by view id to requesting a code, submitting the reset, toggling password
 * visibility or opening other screens. Requesting a code starts a Timer whose ticks run on the UI
 * thread and keep the code button disabled until the count reaches zero. The timer field is shared
 * with onDestroy, which cancels it, and a successful reset shows a toast and finishes the
 * activity.
 */
package com.alrono.kangsaini.ui.login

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
import kotlinx.android.synthetic.main.activity_forget_pass.*

import java.util.Timer
import java.util.TimerTask

class ForgetPassActivity : BaseActivity() {


    override fun attachLayoutRes(): Int {
        return R.layout.activity_forget_pass
    }

    override fun initData() {
    }

    override fun initView() {
        mCreatTitleBar.mMainTitle.text = getString(R.string.login_text16)
        mCreatTitleBar.setStatusBarTextColor(true)
    }

    override fun start() {
    }

    /**
     * Ids not matched by any branch are ignored.
     */
    fun click(v: View) {
        when (v.id) {
            R.id.mTvPass -> {// 密码显示与隐藏
                showPwd(mEtForgetNewPass, mTvPass)
            }
            R.id.mTvForgetCode -> getCode()
            R.id.mTvForgetLogin -> modifyPass()
            R.id.mTvForgetEmalLogin -> {
                startActivity(Intent(this@ForgetPassActivity, EmailModifyActivity::class.java))
            }
            R.id.mTvAgreement -> {
                startActivity(Intent(this@ForgetPassActivity, AgreementActivity::class.java))
            }
        }
    }


    private fun modifyPass() {
        val msg: String
        // Checks run in the order phone, code, password, and only the first failing message is
        // shown; an empty msg means every check passed. Length is counted after trimming, so "
        // 12345 " has 5 characters and is rejected.
        msg = if (mEtForgetPhone.text.toString().trim().isEmpty()) {
            getString(R.string.login_text7)
        } else if (mEtForgetcode.text.toString().trim().isEmpty()) {
            getString(R.string.login_text8)
        } else if (mEtForgetNewPass.text.toString().trim().length < 6) {
            getString(R.string.login_text9)
        } else {
            ""
        }
        if (msg.isNotEmpty()) {
            ToastUtils.showShort(msg)
            return
        }
        // The same trimmed values are sent in the order phone, new password, code.
        RetrofitHelper.service.modifyPass(
            mEtForgetPhone.text.toString().trim(),
            mEtForgetNewPass.text.toString().trim(),
            mEtForgetcode.text.toString().trim()
        ).ss1(true) {
            ToastUtils.showShort(getString(R.string.login_text22))
            finish()
        }
    }

    private fun getCode() {
        if (mEtForgetPhone.text.toString().trim().isEmpty()) {
            ToastUtils.showShort(getString(R.string.login_text7))
        } else {
            // The countdown starts before the request is made and does not depend on its result.
            startTimer()
            RetrofitHelper.service.getCode(mEtForgetPhone.text.toString().trim()).ss1(true) {
                ToastUtils.showShort(getString(R.string.login_text18))

            }
        }
    }

    var timer: Timer? = null


    private fun startTimer() {
        mTvForgetCode.setEnabled(false)
        mTvForgetCode.setBackgroundResource(R.drawable.ic_login_code_bg)
        // The task captures count. The first tick at delay 0 shows "60S", and each later tick one
        // second apart lowers it, so the tick that shows "0S" is the 61st, about 60 seconds in,
        // and it restores the button and its label.
        var count = 60
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {

                    mTvForgetCode.setText("" + count + "S")
                    if (count == 0) {
                        mTvForgetCode.setEnabled(true)
                        mTvForgetCode.setBackgroundResource(R.drawable.ic_botton_bg)
                        mTvForgetCode.setText(getString(R.string.login_code))
                        if (timer != null) {
                            timer?.cancel()                                 //将原任务从队列中移除
                            timer = null
                        }

                    } else {
                        count--
                    }

                }
            }
        }, 0, 1000)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops ticks that would otherwise keep posting view updates after the
        // activity is gone.
        if (timer != null) {
            timer?.cancel()                                 //将原任务从队列中移除
            timer = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so the analytics library sees when this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }


    //密码是否为隐藏状态
    protected var isHidden = true

    /**
     * isHidden starts true, so the first call reveals the text and shows ic_pass_guan, and each
     * later call flips the state back.
     */
    protected fun showPwd(editText: EditText, showImageView: ImageView) {
        if (isHidden) {
            //设置EditText文本为可见的
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            showImageView.setImageResource(R.drawable.ic_pass_guan)
        } else {
            //设置EditText文本为隐藏的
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
