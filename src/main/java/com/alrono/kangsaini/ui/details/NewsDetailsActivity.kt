/*
 * Shows one news article. initView() reads the article id from the Intent and sets up the title
 * bar and RichText's cache. start() fetches the article and renders its title and rich-text
 * content, and onDestroy() clears what RichText bound to this activity. When the article has a
 * link id, a details button appears that opens an exhibition, a product or another news page,
 * depending on linkType.
 */
package com.alrono.kangsaini.ui.details

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.alrono.kangsaini.widget.TitleBar
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText

class NewsDetailsActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_news_details
    }

    override fun initData() {
    }

    override fun initView() {
        // The `!!` throws a NullPointerException if the launching Intent lacks the NEWS_DETAILS_ID
        // extra.
        newsId = intent.getStringExtra("NEWS_DETAILS_ID")!!
        findViewById<TitleBar>(R.id.mNewsDetailsTitleBar)
            .setMainTitle(getString(R.string.sign_up_text14))
        findViewById<TitleBar>(R.id.mNewsDetailsTitleBar)
            .setStatusBarTextColor(true)
        // Sets up RichText's cache directory for this context, which is used when the content is
        // rendered.
        RichText.initCacheDir(this)
    }

    private var newsId: String = ""

    override fun start() {
        RetrofitHelper.service.getNewsDetailsData(newsId).ss1(true) {
            if (it.data != null) {
                val data = it.data
                findViewById<TextView>(R.id.mTvName).text = data.title
                // Renders the article content into mTvNewsContent; bind(this) ties the render to
                // this activity so that RichText.clear(this) in onDestroy() can release it.
                RichText.from(data.content)
                    .bind(this).showBorder(false)
                    .size(Int.MIN_VALUE, Int.MIN_VALUE)
                    .into(findViewById<TextView>(R.id.mTvNewsContent))


                // A null or empty linkId hides the button, so only linked articles show the
                // details entry.
                if (data.linkId == null || data.linkId.isEmpty()) {
                    findViewById<TextView>(R.id.mTvDetails).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.mTvDetails).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTvDetails).setOnClickListener {
                        if (data.linkId != null && data.linkId.isNotEmpty()) {
                            // linkType picks the target screen and linkId is passed as its id
                            // extra: 1 opens an exhibition, 2 a product and 3 another news
                            // article. Any other type makes the tap do nothing.
                            if (data.linkType == 1) {
                                startActivity(
                                    Intent(
                                        this,
                                        ExhibitionDetailsActivity::class.java
                                    ).putExtra(
                                        "EXHIBITION_ID",
                                        data.linkId
                                    )
                                )
                            } else if (data.linkType == 2) {
                                startActivity(
                                    Intent(
                                        this,
                                        ProductDetailsActivity::class.java
                                    ).putExtra(
                                        "PRODUCT_ID",
                                        data.linkId
                                    )
                                )
                            } else if (data.linkType == 3) {
                                // Opens a new instance of this same screen for the linked article,
                                // keyed by NEWS_DETAILS_ID like the current one.
                                startActivity(
                                    Intent(
                                        this,
                                        NewsDetailsActivity::class.java
                                    ).putExtra(
                                        "NEWS_DETAILS_ID",
                                        data.linkId
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the RichText work bound to this activity in start().
        RichText.clear(this)
    }


    override fun onResume() {
        super.onResume()
        // Reports this page to Umeng analytics and is paired with onPause below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
