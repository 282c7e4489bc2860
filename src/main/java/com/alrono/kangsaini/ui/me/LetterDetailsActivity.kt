/*
 * Shows one letter from the server and offers a link to the item it refers to. Opening the letter
 * calls setLetterRead with the token and the LETTER_ID extra. The first record of the reply
 * supplies both the rich-text body and the link target, while the title and time come straight
 * from the launching Intent. RichText gets a cache directory before rendering and is cleared in
 * onDestroy.
 */
package com.alrono.kangsaini.ui.me

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.details.NewsDetailsActivity
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_letter_details.*

class LetterDetailsActivity : BaseActivity() {
    override fun initData() {
        RichText.initCacheDir(this)
        letterId = intent.getStringExtra("LETTER_ID")
        RetrofitHelper.service.setLetterRead(SPUtils.getInstance().getString("TOKEN"), letterId).ss1(true) {
            it.data?.let { data ->
                RichText.from(data[0].content)
                    .bind(this)
                    .showBorder(false)
                    .size(Int.MIN_VALUE, Int.MIN_VALUE)
                    .into(mTvLetterDetails)
                // The details button appears only when the record names a target cid. A null or
                // empty cid hides it.
                if (data[0].cid == null || data[0].cid.equals("")) {
                    mTvDetails.visibility = View.GONE
                } else {
                    mTvDetails.visibility = View.VISIBLE
                    mTvDetails.setOnClickListener {
                        if (data[0].cid != null && !data[0].cid.equals("")) {
                            // istype picks the screen: 1 opens an exhibition, 2 a product and 3 a
                            // news item, each receiving the cid under its own extra key. An empty
                            // istype or any other number makes the tap do nothing.
                            if (data[0].istype == null || data[0].istype.equals(""))
                                return@setOnClickListener
                            if (data[0].istype.toInt() == 1)
                                startActivity(Intent(this, ExhibitionDetailsActivity::class.java).putExtra("EXHIBITION_ID", data[0].cid))
                            else if (data[0].istype.toInt() == 2)
                                startActivity(Intent(this, ProductDetailsActivity::class.java).putExtra("PRODUCT_ID", data[0].cid))
                            else if (data[0].istype.toInt() == 3)
                                startActivity(Intent(this, NewsDetailsActivity::class.java).putExtra("NEWS_DETAILS_ID", data[0].cid))
                        }
                    }
                }
            }
        }
    }

    // Set from the LETTER_ID extra in initData and sent to setLetterRead.
    private var letterId = ""
    override fun initView() {
        mLetterDetailsTitleBar.setStatusBarTextColor(true)
        mLetterDetailsTitleBar.setStatusBarColor(resources.getColor(R.color.color_f2f))
        mLetterDetailsTitleBar.mMainTitle.text = intent.getStringExtra("LETTER_NAME")
        mTvTime.text = intent.getStringExtra("time")
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_letter_details
    }

    override fun onDestroy() {
        super.onDestroy()
        // 在销毁的时候清理释放资源
        RichText.clear(this)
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
