/*
 * Lets the user register an intention for one product. start() loads the product's details using
 * the id passed in the Intent, then fills the header views and the horizontal list of colour
 * cards. click() sends the chosen intention type to the server, and for types 3 and 4 it also
 * sends the chosen colour. Radio buttons set intentionType and show or hide the card section, and
 * tapping a card stores its position in intentionColor. Once the server returns data, the loaded
 * details, the type and the colour position go to IntentionSecondActivity.
 */
package com.alrono.kangsaini.ui.details

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.alrono.kangsaini.utils.ImageLoader
import com.alrono.kangsaini.widget.TitleBar
import com.umeng.analytics.MobclickAgent

class IntentionActivity : BaseActivity() {

    /**
     * Created in initView() over mSearchList, so start() only has to fill that list and call
     * notifyDataSetChanged for the cards to appear.
     */
    private var mAdapter: ProductCardAdapter? = null
    private val mList: MutableList<ColorsBean> = mutableListOf()
    private val mSearchList: MutableList<ColorsBean> = mutableListOf()//搜索筛选

    /**
     * Intention type sent with addIntention. It stays 1 until another radio button is checked, and
     * only types 3 and 4 require a colour to be picked.
     */
    private var intentionType = 1

    override fun attachLayoutRes(): Int {
        return R.layout.activity_intention
    }

    override fun initData() {

    }

    override fun initView() {


        val mTitleBar = findViewById<TitleBar>(R.id.mIntentionTitleBar)
        mTitleBar.setStatusBarTextColor(true)
        mTitleBar.mMainTitle.text = getString(R.string.intention_text1)


        // The `!!` throws a NullPointerException when the launching Intent has no PRODUCT_ID
        // extra, so callers must always supply it.
        productId = intent.getStringExtra("PRODUCT_ID")!!

        val mRecyclerView = findViewById<RecyclerView>(R.id.mIntentionRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = ProductCardAdapter(this, mSearchList)
        mRecyclerView.adapter = mAdapter
        // Remembers the tapped card's position for click() and has the adapter mark that card as
        // selected; tapping another card replaces the earlier choice.
        mAdapter?.setOnItemClickListener { _, _, position ->
            intentionColor = position
            mAdapter?.refreshSelection(position)
        }

        val etSearch = findViewById<EditText>(R.id.mEtSearch)

        // Any editor action, such as the keyboard's search key, just hides the soft keyboard, and
        // returning true marks the action as handled.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            true
        })

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                val key: String = findViewById<EditText>(R.id.mEtSearch).text.toString()
                if (key.isEmpty()) {

                } else {

                }
            }
        })

        val mRadioGroup = findViewById<RadioGroup>(R.id.mRadiogroup)

        // Types 1 and 2 hide the mCardType section and types 3 and 4 show it, which matches the
        // rule in click() that only types 3 and 4 need a colour. Any other id leaves the type
        // unchanged.
        mRadioGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.mIntentionRb1 -> {
                    findViewById<ConstraintLayout>(R.id.mCardType).visibility =
                        View.GONE
                    intentionType = 1
                }
                R.id.mIntentionRb2 -> {
                    findViewById<ConstraintLayout>(R.id.mCardType).visibility =
                        View.GONE
                    intentionType = 2
                }
                R.id.mIntentionRb3 -> {
                    findViewById<ConstraintLayout>(R.id.mCardType).visibility =
                        View.VISIBLE
                    intentionType = 3
                }
                R.id.mIntentionRb4 -> {
                    findViewById<ConstraintLayout>(R.id.mCardType).visibility =
                        View.VISIBLE
                    intentionType = 4
                }
                else -> {

                }
            }
        })
    }

    /**
     * Holds the server's product details and stays uninitialised until the request in start()
     * returns data.
     */
    private lateinit var productDetailsBean: DetailsDataBean

    /**
     * Position of the selected card in the adapter, or -1 while no card has been tapped.
     */
    private var intentionColor = -1//使用卡券的 颜色

    /**
     * Handles the Next button; views with any other id do nothing.
     */
    fun click(v: View) {
        when (v.id) {
            R.id.mTvNext -> {
                // Taps before the details have loaded are ignored, because the request below needs
                // productDetailsBean.id.
                if (!::productDetailsBean.isInitialized) return
                // Example: with type 3 and no card tapped, intentionColor is still -1, so only a
                // toast is shown. After the second card is tapped it is 1, and colors[1].id is
                // sent.
                if (intentionType == 3 || intentionType == 4) {
                    if (intentionColor == -1) {
                        ToastUtils.showShort(getString(R.string.intention_text21))
                    } else {
                        RetrofitHelper.service.addIntention(
                            SPUtils.getInstance().getString("TOKEN"),
                            productDetailsBean.id,
                            intentionType,
                            productDetailsBean.colors.get(intentionColor).id

                        ).ss1(true) {
                            // The next screen opens only when the response carries data; otherwise
                            // the user stays on this screen.
                            if (it.data != null) {
                                val intent = Intent(
                                    this,
                                    IntentionSecondActivity::class.java
                                )
                                intent.putExtra("details", productDetailsBean)
                                intent.putExtra("type", intentionType)
                                // Passes the card position, not the colour id, and in this branch
                                // it is never -1.
                                intent.putExtra("color", intentionColor)
                                startActivity(intent)
                            }
                        }
                    }
                } else {
                    // Types 1 and 2 skip the colour check and send no colour id.
                    RetrofitHelper.service.addIntention(
                        SPUtils.getInstance().getString("TOKEN"),
                        productDetailsBean.id,
                        intentionType,
                        ""

                    ).ss1(true) {
                        if (it.data != null) {
                            val intent = Intent(
                                this,
                                IntentionSecondActivity::class.java
                            )
                            intent.putExtra("details", productDetailsBean)
                            intent.putExtra("type", intentionType)
                            // intentionColor is passed as it stands: -1 if no card was tapped, or
                            // the last tapped position even though this type does not use it.
                            intent.putExtra("color", intentionColor)
                            startActivity(intent)
                        }
                    }

                }


            }
            else -> {

            }
        }

    }

    /**
     * Filled from the PRODUCT_ID extra in initView() and sent by start() in the details request.
     */
    private var productId: String = ""

    override fun start() {


        // productDetailsBean is assigned only here, when the response carries data, and click()
        // reads it.
        RetrofitHelper.service.getDetailsData(productId).ss1 {
            if (it.data != null) {
                productDetailsBean = it.data
                ImageLoader.load(this, productDetailsBean.imgUrl, findViewById(R.id.mIvPic2))

                findViewById<TextView>(R.id.mTvName).text = productDetailsBean.name
                findViewById<TextView>(R.id.mTvSeasonSort).text = productDetailsBean.season
                findViewById<TextView>(R.id.mTvGushu).text = productDetailsBean.branch

                findViewById<TextView>(R.id.mTvBloodSort).text = productDetailsBean.component
                // Both lists get the colours in the same order as productDetailsBean.colors, which
                // keeps adapter positions valid as indexes into it.
                mList.addAll(productDetailsBean.colors)
                mSearchList.addAll(productDetailsBean.colors)
                // One notify covers the change; the adapter shows mSearchList, while mList keeps a
                // second copy of the same colours.
                mAdapter?.notifyDataSetChanged()
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause below, so Umeng analytics records when this page is
        // shown and when it is left.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
