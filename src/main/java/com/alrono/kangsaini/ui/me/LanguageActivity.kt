/*
 * Switches the app language between English and Chinese. Either choice applies the locale and
 * restarts MainActivity as the root of a new task, which drops the back stack built in the old
 * language. It then saves which language was chosen under LANGUAGE.
 */
package com.alrono.kangsaini.ui.me

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.SPUtils
import com.alrono.kangsaini.MainActivity
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_language.*
import java.util.Locale

class LanguageActivity : BaseActivity() {
    override fun initData() {

    }

    override fun initView() {
        mLanguageTitle.mMainTitle.text = getString(R.string.me_language_switch)
        mLanguageTitle.setStatusBarTextColor(true)
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvEnglish -> {
                // MainActivity is started afresh once the locale is applied.
                LanguageUtils.applyLanguage(Locale.US)
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                // LANGUAGE is stored as 1 for English and 0 for Chinese.
                SPUtils.getInstance().put("LANGUAGE", 1)
            }
            R.id.mTvChina -> {
                LanguageUtils.applyLanguage(Locale.CHINA)
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                SPUtils.getInstance().put("LANGUAGE", 0)
            }
        }
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_language
    }

    /**
     * Reports this screen's resume and pause to the analytics SDK.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
