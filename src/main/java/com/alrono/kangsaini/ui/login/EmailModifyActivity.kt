/*
 * Password change screen keyed by email: it checks the email and both password fields, then sends
 * the email and new password to the modify endpoint. The callback passed through ss1 shows a
 * success toast and closes the screen. This screen asks for no verification code.
 */
package com.alrono.kangsaini.ui.login

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_email_modify.*

class EmailModifyActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_email_modify
    }

    override fun initData() {

    }

    override fun initView() {
        mEmailTitleBar.setStatusBarTextColor(true)
    }

    override fun start() {
    }

    fun click(view: View) {
        when (view.id) {
            R.id.mTvEmailModify -> {
                // Unlike registration, the checks form one chain, so only the first failing check
                // sets the message: an empty email hides any password problem.
                var errorContent = ""
                if (mEtEmail.text.toString().trim().isEmpty()) {
                    errorContent = getString(R.string.login_text19)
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
                RetrofitHelper.service.emailModifyPass(
                    mEtEmail.text.toString().trim(),
                    mEtNewPass.text.toString().trim()
                )
                    .ss1(true) {
                        ToastUtils.showShort(getString(R.string.login_text22))
                        this.finish()
                    }

            }

        }
    }

    // Analytics session tracking here is paired with the call in onPause.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
