/*
 * Loads one exhibition's details by id, shows them, and sets up a sign-up button whose label and
 * action depend on the bean's zt value. initView reads the id from the intent before start sends
 * the request with the stored TOKEN. A successful response is kept in detailsBean so click can act
 * on it later. RichText is given a cache dir in initView and cleared in onDestroy, and analytics
 * calls are paired in onResume and onPause.
 */
package com.alrono.kangsaini.ui.exhibition

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.ExhibitionDetailsBean
import com.alrono.kangsaini.ui.login.LoginActivity
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_exhibition_details.*

class ExhibitionDetailsActivity : BaseActivity() {

    // Stays null until the request returns data; while null, zt matches neither 0 nor 1, so click
    // shows the exhibition_xin_text3 toast.
    private var detailsBean: ExhibitionDetailsBean? = null
    private var exhibitionId: String = ""

    override fun initView() {
        mExDetailsTitleBar.setMainTitle(getString(R.string.exhibition_text1))
        mExDetailsTitleBar.setStatusBarTextColor(true)
        exhibitionId = intent.getStringExtra("EXHIBITION_ID")
        // Must run before start, which renders the content through RichText.
        RichText.initCacheDir(this)
    }

    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun start() {
        RetrofitHelper.service.getExhibitionDetails(SPUtils.getInstance().getString("TOKEN"), exhibitionId)
            .ss1(true) {
                // If data is null, no view is updated and detailsBean keeps its previous value.
                it.data?.apply {
                    detailsBean = this
                    mTvExhibitionDetailsTitle.text = title
                    // For example, with startTime "10:00", endTime "18:00" and time "T", this
                    // shows the label followed by "10:00-18:00T"; time is appended with no
                    // separator.
                    mTvExhibitionTime.text = getString(R.string.exhibition_text10) + startTime + "-" + endTime+time
                    mTvExhibitionPhone.text = getString(R.string.exhibition_text3) + phone
                    mTvExhibitionNum.text = getString(R.string.exhibition_text4) + number
                    mTvExhibitionAddress.text = getString(R.string.exhibition_text5) + address
                    RichText.from(content)
                        .bind(this@ExhibitionDetailsActivity)
                        .showBorder(false)
                        .size(Int.MIN_VALUE, Int.MIN_VALUE)
                        .into(mTvExhibitionDetails)
                    // zt 1 gets the active background, while 0 and any other value get the
                    // inactive one with different labels; click uses the same three-way split.
                    when {
                        zt == 1 -> {
                            mTvSignUp.text = getString(R.string.exhibition_xin_text1)
                            mTvSignUp.setBackgroundResource(R.drawable.ic_botton_bg)
                        }
                        zt == 0 -> {
                            mTvSignUp.text = getString(R.string.exhibition_xin_text2)
                            mTvSignUp.setBackgroundResource(R.drawable.ic_botton_no)
                        }
                        else -> {
                            mTvSignUp.text = getString(R.string.exhibition_xin_text3)
                            mTvSignUp.setBackgroundResource(R.drawable.ic_botton_no)
                        }
                    }
                }
            }
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvSignUp -> {
                // The login check runs before the status is looked at, so a user without a token
                // always goes to LoginActivity.
                if (SPUtils.getInstance().getString("TOKEN").isNullOrEmpty()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    return
                }
                if (detailsBean?.zt == 0) {
                    ToastUtils.showShort(getString(R.string.toast_text1))
                } else if (detailsBean?.zt == 1) {
                    // Forwards the id from the loaded bean, not the exhibitionId received in the intent.
                    startActivity(Intent(this, SignupActivity::class.java)
                        .putExtra("EXHIBITION_ID", detailsBean?.id))
                } else {
                    ToastUtils.showShort(getString(R.string.exhibition_xin_text3))
                }
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_exhibition_details


    override fun onDestroy() {
        super.onDestroy()
        // Releases what RichText bound to this activity in start.
        RichText.clear(this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the onPause call below so the session is timed.
        MobclickAgent.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }

}
