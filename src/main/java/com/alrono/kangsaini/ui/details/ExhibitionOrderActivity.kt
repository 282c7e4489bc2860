/*
 * Lets a signed-in user record an order intention for one product by picking a type from four
 * radio buttons and, for types 3 and 4, a color card. initData loads the product by the id passed
 * in the intent, then fills the header views and both color lists. initView sets up the card list,
 * the card selection, the keyboard handling and the type buttons. click submits the choice with
 * addExhibition and, when the response carries data, opens ExhibitionOrderSecondActivity with the
 * details, type and color index. intentionType and intentionColor are written by the handlers and
 * read by click.
 */
package com.alrono.kangsaini.ui.details

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.ProductCardAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.ColorsBean
import com.alrono.kangsaini.mvp.model.bean.DetailsDataBean
import com.alrono.kangsaini.ui.login.LoginActivity
import com.alrono.kangsaini.utils.ImageLoader
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_intention.*

/**
 *@desc: 展会下单
 */
class ExhibitionOrderActivity : BaseActivity() {
    private val mList: MutableList<ColorsBean> = ArrayList()
    /**
     * Both lists get the same colors. The adapter shows mSearchList, and its positions are used as
     * indexes into detail.colors, so the two must keep the same order.
     */
    private val mSearchList: MutableList<ColorsBean> = ArrayList()
    // Created in initView. Every use goes through a safe call, so a notify made while it is still
    // null does nothing.
    private var mAdapter: ProductCardAdapter? = null
    // Stays null until the details request returns data. click does nothing while it is null, so
    // tapping Next before loading finishes is ignored.
    private var productDetailsBean: DetailsDataBean? = null
    private var prodectId = ""
    // Starts at 1, so submitting without touching the radio group sends type 1 with an empty color
    // id. Values 1 to 4 match mIntentionRb1 to mIntentionRb4.
    private var intentionType: Int = 1
    // -1 means no card has been tapped, and types 3 and 4 refuse to submit while it is -1. It is
    // not reset when the type changes and is always sent as the "color" extra, even for types 1
    // and 2.
    private var intentionColor: Int = -1

    override fun attachLayoutRes(): Int {
        return R.layout.activity_intention
    }

    override fun initData() {
        // The caller must pass PRODUCT_ID, because the value goes straight into the details
        // request.
        prodectId = intent.getStringExtra("PRODUCT_ID")
        RetrofitHelper.service.getDetailsData(prodectId).ss1 {
            it.data?.let {
                productDetailsBean = it
                ImageLoader.load(this, it.imgUrl, mIvPic2)
                mTvName.text = productDetailsBean?.name
                mTvSeasonSort.text = productDetailsBean?.season
                mTvBloodSort.text = productDetailsBean?.component
                mTvGushu.text = productDetailsBean?.branch
                mList.addAll(it.colors)
                mSearchList.addAll(it.colors)
                // One notify covers both lists, because only mSearchList is handed to the adapter.
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun initView() {
        mIntentionTitleBar.setStatusBarTextColor(true)
        mIntentionTitleBar.mMainTitle.text = getString(R.string.exhibition_order_text1)
        mIntentionRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mAdapter = ProductCardAdapter(this, mSearchList)
        mIntentionRecyclerView.adapter = mAdapter
        // Tapping a card stores its index as the chosen color and passes the same index to
        // refreshSelection.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            intentionColor = position
            mAdapter?.refreshSelection(position)
        }
        // Any editor action only hides the soft keyboard. Returning true consumes the action, so
        // the field's default action handling does not run.
        mEtSearch.setOnEditorActionListener { v, actionId, event ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                window.decorView.windowToken,
                0
            )
            true
        }
        //编辑框的内容发生改变之后的回调方法
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                when (mEtSearch.text.toString().length) {
                    0 -> {
                    }
                }
            }
        }
        )
        // Types 3 and 4 show mCardType and types 1 and 2 hide it. Each checked id also sets
        // intentionType for the next submit.
        mRadiogroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.mIntentionRb1 -> {
                    mCardType.visibility = View.GONE
                    intentionType = 1
                }
                R.id.mIntentionRb2 -> {
                    mCardType.visibility = View.GONE
                    intentionType = 2
                }
                R.id.mIntentionRb3 -> {
                    mCardType.visibility = View.VISIBLE
                    intentionType = 3
                }
                R.id.mIntentionRb4 -> {
                    mCardType.visibility = View.VISIBLE
                    intentionType = 4
                }
            }
        }
    }

    override fun start() {}

    fun click(v: View) {
        when (v.id) {
            R.id.mTvNext -> {
                productDetailsBean?.let { detail ->
                    if (SPUtils.getInstance().getString("TOKEN").isNullOrEmpty()) {
                        startActivity(Intent(this, LoginActivity::class.java))
                    } else {
                        // Types 1 and 2 submit with an empty color id and need no card. Types 3
                        // and 4 need a chosen color.
                        if (intentionType != 3 && intentionType != 4) {
                            RetrofitHelper.service.addExhibition(
                                SPUtils.getInstance().getString("TOKEN"),
                                detail.id,
                                intentionType,
                                ""
                            ).ss1(isLoading = true) {
                                // The next screen opens only when the response data is non-null.
                                // Both branches send the same three extras.
                                it.data?.let {
                                    startActivity(Intent(this,ExhibitionOrderSecondActivity::class.java).apply {
                                        putExtra("details",productDetailsBean)
                                        putExtra("type",intentionType)
                                        putExtra("color",intentionColor)
                                    })
                                }
                            }
                        } else {
                            // For example, with type 3 chosen and no card tapped, intentionColor
                            // is still -1, so only the toast appears and no request is made.
                            if(intentionColor==-1){
                                ToastUtils.showShort("请选择颜色")
                            }else{
                                // intentionColor indexes detail.colors, which holds only while the
                                // card list mirrors it in order.
                                RetrofitHelper.service.addExhibition(
                                    SPUtils.getInstance().getString("TOKEN"),
                                    detail.id,
                                    intentionType,
                                    detail.colors[intentionColor].id
                                ).ss1(isLoading = true) {
                                    it.data?.let {
                                        startActivity(Intent(this,ExhibitionOrderSecondActivity::class.java).apply {
                                            putExtra("details",productDetailsBean)
                                            putExtra("type",intentionType)
                                            putExtra("color",intentionColor)
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The same Umeng page-timing pair as the list screen, so each call keeps its place after
    // super.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
