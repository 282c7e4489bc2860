/*
 * Shows a splash screen whose skip label counts down once per second, then opens MainActivity and
 * finishes. The countdown runs on a java.util.Timer whose ticks are posted to the UI thread.
 * Tapping skip or destroying the activity cancels it.
 */
package com.alrono.kangsaini.ui.login

import android.content.Intent
import android.view.View
import com.alrono.kangsaini.MainActivity
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {

    }

    override fun initView() {
        startTimer()
    }

    override fun start() {

    }

    fun onClick(v: View) {
        when (v.id) {
            //跳过
            R.id.tvSkip -> {
                cancelTimer()
                goToNextPage()
            }
        }
    }

    private fun startTimer() {
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Timer ticks run on a background thread, so the label update and the navigation
                // are posted to the main thread.
                runOnUiThread {
                    tvSkip.text = "${mCount}s 跳过"
                    // mCount starts at 3 and the first tick comes at 0 ms. The label reads 3s, 2s,
                    // 1s, and then 0s at about 3000 ms, when it hides and navigates.
                    if (mCount == 0) {
                        tvSkip.visibility = View.INVISIBLE
                        cancelTimer()
                        goToNextPage()
                    } else {
                        mCount--
                    }
                }
            }
        }, 0, 1000)

    }

    fun goToNextPage() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }


    private var mTimer: Timer? = null
    var mCount = 3

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    /**
     * Cancelling stops later ticks, and nulling the field makes a repeat call do nothing.
     */
    fun cancelTimer() {
        mTimer?.cancel()
        mTimer = null
    }

    override fun onResume() {
        super.onResume()

        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPause(this)
    }

}
