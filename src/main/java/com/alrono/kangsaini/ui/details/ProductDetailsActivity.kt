/*
 * Shows one product's details. initView reads the PRODUCT_ID extra and sets up the colour list and
 * pull-to-refresh; start and each refresh then ask the DetailsPresenter for that id. showData
 * fills the title, image banner, colour cards, rich-text content and eight spec lines, and keeps
 * the bean so the intention button can pass its id on. click handles the contact button, which
 * opens a chat intent with the stored nickname and avatar, and the intention button, which sends
 * users without a token to login first. RichText and Umeng analytics follow the activity lifecycle
 * in onDestroy, onResume and onPause.
 */
package com.alrono.kangsaini.ui.details

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.ProductCardAdapter
import com.alrono.kangsaini.base.BaseMvpActivity
import com.alrono.kangsaini.mvp.contract.ProductDetailsContract
import com.alrono.kangsaini.mvp.model.bean.ColorsBean
import com.alrono.kangsaini.mvp.model.bean.DetailsDataBean
import com.alrono.kangsaini.mvp.presenter.DetailsPresenter
import com.alrono.kangsaini.ui.login.LoginActivity
import com.alrono.kangsaini.utils.ImageLoader
import com.alrono.kangsaini.widget.PreviewImageDialog
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText

import kotlinx.android.synthetic.main.activity_prodect_details.*

class ProductDetailsActivity : BaseMvpActivity<ProductDetailsContract.View, ProductDetailsContract.Presenter>(),
    ProductDetailsContract.View {

    // Colour cards shown by mAdapter; the adapter reads this same list, so changes appear after
    // notifyDataSetChanged.
    private val mList = mutableListOf<ColorsBean>()
    private var prodectId = ""
    private val mAdapter: ProductCardAdapter by lazy { ProductCardAdapter(this@ProductDetailsActivity, mList) }
    // Stays null until showData runs, so the intention button does nothing before the first load.
    private var productDetailsBean: DetailsDataBean? = null
    private var minDinggou = 0

    override fun initView() {
        super.initView()
        mDetaislTitleBar.setStatusBarTextColor(true)
        // Callers must pass PRODUCT_ID, because assigning a missing (null) extra to this non-null
        // String throws.
        prodectId = intent.getStringExtra("PRODUCT_ID")

        // this product hides the contact and intention buttons
        if (prodectId.equals("1cd75fde-40e1-4050-801a-506f4953eb6e")) {
            mTvContact.visibility = View.GONE
            mTvIntention.visibility = View.GONE
        } else {
            mTvContact.visibility = View.VISIBLE
            mTvIntention.visibility = View.VISIBLE
        }
        RichText.initCacheDir(this) //初始化DiskCache

        mDetailsColorRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mDetailsColorRecyclerView.adapter = mAdapter
        // Collects every colour's image URL in list order, so pos opens the preview on the tapped
        // card's image. For example, tapping the second of three colours opens image index 1 of 3.
        mAdapter?.setOnItemClickListener { _, _, pos ->
            val imgList = arrayListOf<String>()
            mList.forEach {
                imgList.add(it.cimgrul)
                LogUtils.i("图片" + it.cimgrul)
            }
            PreviewImageDialog.showDialog(supportFragmentManager, imgList, pos)
        }
        // Refreshing reloads the same product id; showData clears the old colours before adding
        // new ones.
        swipeHome.setOnRefreshListener {
            mPresenter?.getDetails(prodectId)
            swipeHome.isRefreshing = false
        }
    }

    override fun initData() {
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvContact -> { //客服
                val clientInfo = HashMap<String, String>()
                // Uses the saved "Avator" value when it is non-empty, otherwise the fixed default
                // avatar URL.
                clientInfo["avatar"] = if (SPUtils.getInstance().getString("Avator")
                        .isNullOrEmpty()
                ) "http://images.example/upload/default_avatar.png" else SPUtils.getInstance().getString("Avator")
                startActivity(
                    MQIntentBuilder(this)
                        .setCustomizedId(SPUtils.getInstance().getString("NICKNAME"))
                        .setClientInfo(clientInfo)
                        .build()
                )
            }
            R.id.mTvIntention -> { //立即求单
                // With no saved TOKEN the user goes to LoginActivity instead of the intention
                // screen.
                if (SPUtils.getInstance().getString("TOKEN").isNullOrEmpty()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    productDetailsBean?.let {
                        startActivity(
                            Intent(
                                this,
                                IntentionActivity::class.java
                            ).putExtra("PRODUCT_ID", it.id)
                        )
                    }
                }
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_prodect_details
    }

    override fun createPresenter(): ProductDetailsContract.Presenter? {
        return DetailsPresenter()
    }

    // Makes the initial details request for prodectId; pull-to-refresh sends the same request.
    override fun start() {
        mPresenter?.getDetails(prodectId)
    }

    override fun showData(data: DetailsDataBean) {
        // Clearing first keeps repeated loads from appending duplicate colour cards.
        mList.clear()
        productDetailsBean = data
        data?.let {
            mDetaislTitleBar.mMainTitle.text = it.name
            // Splits the comma-separated image field into banner items. For example, "a.jpg,b.jpg"
            // gives two items, so the banner autoplays, while a single URL gives one item and no
            // autoplay.
            val imgList = it.imgList.split(",")
            mDetailsBanner.setAdapter(BGABanner.Adapter<View, Any> { _, itemView, model, _ ->
                ImageLoader.load(this@ProductDetailsActivity, model.toString(), itemView as ImageView)
            })
            val autoPlay = imgList.size > 1
            mDetailsBanner.setAutoPlayAble(autoPlay)
            mDetailsBanner.setData(imgList, null)
            mList.addAll(data.colors)
            mAdapter?.notifyDataSetChanged()

            // Content is rendered only when present; otherwise the view keeps whatever it already
            // shows.
            if (!it.content.isNullOrEmpty()) {
                RichText.from(data.content)   //数据源content所代表的字符串
                    .bind(this)      //绑定生命周期
                    .showBorder(false) //是否显示边框
                    .size(Int.MIN_VALUE, Int.MIN_VALUE) //获取图片时主动设置图片的宽高
                    .into(mTvDetailsContent)
            }

            mTvFormat1.text = getString(R.string.details_text1) + it.season
            mTvFormat2.text = getString(R.string.details_text2) + it.needle
            mTvFormat3.text = getString(R.string.details_text3) + it.yarn
            mTvFormat4.text = getString(R.string.details_text4) + it.colour
            mTvFormat5.text = getString(R.string.details_text5) + it.component
            mTvFormat6.text = getString(R.string.intention_xin_text2) + it.branch
            mTvFormat7.text = getString(R.string.details_text7) + it.smallstock
            mTvFormat8.text = getString(R.string.details_text8) + it.smallcustomer
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what RichText holds for this activity, pairing with bind(this) in showData.
        RichText.clear(this)
    }

    override fun onResume() {
        super.onResume()
        // Umeng session tracking needs onResume and onPause called as a pair.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
