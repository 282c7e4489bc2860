/*
 * Lets the user set a new password. One tap toggles whether the new-password field shows its text,
 * and another sends the trimmed entry to the server. The visibility state lives in isHidden, which
 * showPwd flips on each toggle and which also picks the icon. The request carries the TOKEN saved
 * in SPUtils, and the screen closes inside the block given to ss1. Umeng page timing starts and
 * pauses with the activity's own resume and pause.
 */
package com.alrono.kangsaini.ui.me

import android.text.Selection
import android.text.Spannable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.widget.TitleBar
import com.umeng.analytics.MobclickAgent

class SettingActivity : BaseActivity() {

    /**
     * True while the field masks its text. It starts masked, so the first toggle reveals the
     * password.
     */
    protected var isHidden = true

    override fun attachLayoutRes(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.mSettingTitlebar).mMainTitle.text = getString(R.string.setting_text1)
        findViewById<TitleBar>(R.id.mSettingTitlebar).setStatusBarTextColor(true)
    }

    override fun initData() {
    }

    override fun start() {
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvPass -> showPwd(findViewById<EditText>(R.id.mEtNewPass), findViewById<ImageView>(R.id.mTvPass))
            R.id.mTvCarry -> {
                // Input of only spaces counts as empty, so it is never sent. The same trimmed text
                // is what modifyPass receives.
                if (findViewById<EditText>(R.id.mEtNewPass).text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(getString(R.string.setting_text4))
                } else {
                    RetrofitHelper.service.modifyPass(
                        SPUtils.getInstance().getString("TOKEN"),
                        findViewById<EditText>(R.id.mEtNewPass).text.toString().trim()
                    ).ss1(true) {
                        // Inside the block passed to ss1, a toast is shown, then finish() returns
                        // to the previous screen.
                        ToastUtils.showShort(getString(R.string.setting_text6))
                        finish()
                    }
                }

            }
        }
    }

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
        // The flag is flipped after the switch. From the start state, one tap gives visible text
        // with isHidden false, and the next tap masks it again.
        isHidden = !isHidden
        // postInvalidate asks for a redraw so the new masking shows at once.
        editText.postInvalidate()
        //切换后将EditText光标置于末尾
        val charSequence: CharSequence = editText.getText()
        // The text of an EditText is normally an Editable, which is Spannable; only then is the
        // caret put at the end.
        if (charSequence is Spannable) {
            Selection.setSelection(charSequence, charSequence.length)
        }

    }

    override fun onResume() {
        super.onResume()
        // Umeng session timing follows the activity lifecycle, and each onResume here is paired
        // with the onPause below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
