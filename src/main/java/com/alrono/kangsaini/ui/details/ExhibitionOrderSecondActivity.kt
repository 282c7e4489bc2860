/*
 * Shows the user's current exhibition order list from the server and lets them edit colour-card
 * counts, add or delete entries, submit, or clear the whole order. After every change,
 * getIntention reloads mList, which backs mAdapter. onSelect fills mColorList for the edit dialog,
 * and intentionEdit sends that list as JSON. onAddIntention sets productDetailsBean and the dialog
 * that addIntent needs, and a card tap sets intentionColor. Quantity edits arrive as
 * ModifyIntentionEvent on the main thread, and leaving by either back control clears the order on
 * the server and restarts MainActivity as a fresh task.
 */
package com.alrono.kangsaini.ui.details

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.liys.dialoglib.LDialog
import com.alrono.kangsaini.MainActivity
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.ColorAdapter
import com.alrono.kangsaini.adapter.IntentionAdapter
import com.alrono.kangsaini.adapter.ProductCardAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.event.ModifyIntentionEvent
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.ColorsBean
import com.alrono.kangsaini.mvp.model.bean.ColorsDetailBean
import com.alrono.kangsaini.mvp.model.bean.DetailsDataBean
import com.alrono.kangsaini.mvp.model.bean.IntentionDataBean
import com.alrono.kangsaini.ui.home.SearchActivity
import com.alrono.kangsaini.utils.ImageLoader
import com.alrono.kangsaini.widget.PreviewImageDialog
import com.alrono.kangsaini.widget.TitleBar
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 明册订购清单
 * */
class ExhibitionOrderSecondActivity : BaseActivity(), IntentionAdapter.OnClick {
    /**
     * Assigned in onAddIntention and dismissed by addIntent's success callback, so addIntent can
     * only run after that dialog has been built.
     */
    private lateinit var selectIntention: LDialog
    /**
     * Filled by onSelect and read by intentionEdit; ColorAdapter is handed this same list
     * instance, and intentionEdit serializes whatever it holds when OK is pressed.
     */
    private val mColorList: MutableList<ColorsDetailBean> = mutableListOf()
    override fun attachLayoutRes(): Int = R.layout.activity_intention_second
    /**
     * Set from the "details" extra in initView and replaced in onAddIntention when the tapped row
     * belongs to a different product.
     */
    private lateinit var productDetailsBean: DetailsDataBean
    /**
     * Recreated on every onSelect call and dismissed once the edit request succeeds.
     */
    private lateinit var dialogColor: LDialog
    /**
     * -1 means no colour card is picked; otherwise it is a position in productDetailsBean.colors.
     */
    private var intentionColor = -1
    /**
     * Read from the launching intent's "type" extra in initView, defaulting to 1.
     */
    private var intentType = 1
    /**
     * Read from the "color" extra in initView with default 0, so after initView it is never -1
     * even though it starts that way.
     */
    private var intentColor = -1
    /**
     * Backs mAdapter and is rebuilt from the server by getIntention.
     */
    private var mList: MutableList<IntentionDataBean> = mutableListOf()
    override fun start() {
    }

    /**
     * Lazy, so the adapter is built on first use in initView and always wraps the same mList
     * instance.
     */
    private val mAdapter by lazy {
        IntentionAdapter(this, mList)
    }

    /**
     * Loads the order list once; every later reload also goes through getIntention.
     */
    override fun initData() {
        getIntention()
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, both guarded by the same useEventBus()
        // check.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        findViewById<TitleBar>(R.id.mIntentSecondTitleBar).setStatusBarTextColor(true)
        findViewById<TitleBar>(R.id.mIntentSecondTitleBar).mMainTitle.text = getString(R.string.exhibition_order_text1)

        // The launching intent must carry a DetailsDataBean under "details"; otherwise this cast
        // throws.
        productDetailsBean = intent.getSerializableExtra("details") as DetailsDataBean
        intentType = intent.getIntExtra("type", 1)
        intentColor = intent.getIntExtra("color", 0)
        val mRecyclerView = findViewById<RecyclerView>(R.id.mIntentionRecyclerView)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.mTvAddIntention)
        // position indexes mList directly, so the row order must match mList.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.mTvAddIntention) {
                startActivity(
                    Intent(this, ExhibitionOrderActivity::class.java)
                        .putExtra("PRODUCT_ID",mList[position].proId)
                )
            }
        }

        // Edit, delete and add taps reach this activity through the OnClick interface methods
        // below.
        mAdapter.setOnclick(this)

        // The title-bar back icon opens the same clear-order confirmation as onBackPressed.
        findViewById<TitleBar>(R.id.mIntentSecondTitleBar).setOnLeftIconClick {
            LDialog(this, R.layout.dialog_clear_intention).with()
                .setMaskValue(0.8f)
                .setGravity(Gravity.CENTER)
                .setBgColor(resources.getColor(R.color.transparent))
                .setWidth(260)
                .setAnimationsStyle(R.style.dialog_translate)
                .setCancelBtn(R.id.tv_cancel)
                .setOnClickListener({ _, _ ->
                    ss1(RetrofitHelper.service.clearProductOrder(SPUtils.getInstance().getString("TOKEN")), true) {
                    }
                    // Navigation does not wait for the clear request: its callback is empty, and
                    // MainActivity starts right away.
                    val intent = Intent(this, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so MainActivity
                    // becomes the only activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                }, R.id.tv_ok).show()
        }
    }

    //修改选库
    override fun onSelect(item: IntentionDataBean, pos: Int) {
        // Cleared first, so the dialog shows only the colours of the entry at pos.
        mColorList.clear()
        dialogColor = LDialog(this, R.layout.dialog_color)
        dialogColor.with()
            .setMaskValue(0.8f)
            .setGravity(Gravity.BOTTOM)
            .setBgColor(resources.getColor(R.color.transparent))
            .setWidthPX(ScreenUtils.getScreenWidth())
            .setCancelBtn(R.id.mIvClose)
            .setAnimationsStyle(R.style.dialog_translate)
            .setOnClickListener({ _, _ ->
                intentionEdit(item, pos)
            }, R.id.mTvOk)
            .setText(R.id.mTvIntentName, item.proName)
            .setText(
                R.id.mQiDingLiang,
                getString(
                    if (item.wantedItems?.get(pos)?.type == 3) R.string.intention_text27
                    else R.string.intention_text16

                )
            ).show()

        val mColorRecyclerView = dialogColor.getView<RecyclerView>(R.id.mColorRecyclerView)
        // Throws if wantedItems is null, because pos is assumed to be a valid index into it.
        ImageLoader.load(this, item.wantedItems!![pos].imgUrl, dialogColor.getView(R.id.dialogImg))
        mColorRecyclerView.layoutManager = LinearLayoutManager(this)
        mColorList.addAll(item.wantedItems!![pos].colorsDetail)
        // The adapter also receives the entry's type, which is unwrapped with !! and throws if
        // null.
        mColorRecyclerView.adapter = ColorAdapter(this, mColorList, item.wantedItems?.get(pos)?.type!!)
    }

    override fun onSelectSeka(item: IntentionDataBean, pos: Int) {

    }

    //删除意向
    override fun delect(item: IntentionDataBean, pos: Int) {
        // Deletes the entry identified by proId, its type and its ID, then reloads the list on
        // success.
        ss1(
            RetrofitHelper.service.delectProductIntention(
                SPUtils.getInstance().getString("TOKEN"),
                item.proId,
                item.wantedItems?.get(pos)?.type,
                item.wantedItems!![pos].ID
            ), true
        ) {
            getIntention()
        }
    }

    //添加意向
    override fun onAddIntention(item: IntentionDataBean, pos: Int) {
        // Each new dialog starts with no colour card picked.
        intentionColor = -1
        // The row's own product is added to: another product's details are fetched first.
        if (item.proId != productDetailsBean.id) {
            // If data is null nothing happens; otherwise the recursive call rechecks the id
            // against the freshly fetched details before building the dialog.
            ss1(RetrofitHelper.service.getDetailsData(item.proId), true) {
                it.data?.let { details ->
                    productDetailsBean = details
                    onAddIntention(item, pos)
                }
            }
            return
        }
        selectIntention = LDialog(this, R.layout.dialog_select_intention)
        selectIntention.with()
            .setMaskValue(0.8f)
            .setGravity(Gravity.BOTTOM)
            .setBgColor(resources.getColor(R.color.transparent))
            .setWidthPX(ScreenUtils.getScreenWidth())
            .setCancelBtn(R.id.mIvClose)
            .setAnimationsStyle(R.style.dialog_translate)
            .setOnClickListener({ _, _ ->
                addIntent(item.wantedItems!![pos].type)
            }, R.id.mTvOk)
            .setText(R.id.mTvIntentName, productDetailsBean.name).show()

        val mRecyclerView = selectIntention.getView<RecyclerView>(R.id.mColorRecyclerView)

        val mIvPic = selectIntention.getView<ImageView>(R.id.dialogImg)
        mIvPic.setOnClickListener {
            val mImgList = mutableListOf<String>()
            mImgList.add(productDetailsBean.imgUrl)
            PreviewImageDialog.showDialog(supportFragmentManager, mImgList)
        }
        ImageLoader.load(this, productDetailsBean.imgUrl, mIvPic)

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The card adapter receives productDetailsBean.colors, which is cast to MutableList, so
        // positions here match that list.
        val productAdapter = ProductCardAdapter(this, productDetailsBean?.colors as MutableList<ColorsBean>)
        mRecyclerView.adapter = productAdapter
        // A tap records the card position that addIntent later turns into a colour id, and moves
        // the highlight to that card.
        productAdapter.setOnItemClickListener { _, _, position ->
            intentionColor = position
            productAdapter?.refreshSelection(position)
        }
    }

    //选择意向
    private fun addIntent(type: Int) {
        // Without a picked card no request is sent and the dialog stays open.
        if (intentionColor == -1) {
            ToastUtils.showShort(getString(R.string.intention_text20))
            return
        }

        // intentionColor is a position in the card list built from productDetailsBean.colors, so
        // it indexes that same list.
        ss1(
            RetrofitHelper.service.addExhibition(
                SPUtils.getInstance().getString("TOKEN"),
                productDetailsBean.id,
                type,
                productDetailsBean.colors[intentionColor].id
            ), true
        ) {
            // Closes the dialog and reloads the list only after the server accepts the addition.
            selectIntention.dismiss()
            getIntention()
        }
    }

    /**
     * 意向编辑
     * */
    private fun intentionEdit(item: IntentionDataBean, pos: Int) {
        val mList3 = mutableListOf<ColorsDetailBean>()
        for (mColorsDetail in mColorList) {
            if (mColorsDetail.count == 0) {
                mList3.add(mColorsDetail)
            }
        }

        // An empty colour list sends nothing, so the dialog stays open with no feedback.
        if (mColorList.size > 0) {
            // The full colour list goes in the colours field with an empty count; doTodoEvent does
            // the reverse and sends a count with empty colours.
            val mColorJson = Gson().toJson(mColorList)
            LogUtils.i("色卡订单$mColorJson")
            ss1(
                RetrofitHelper.service.editExhibition(
                    SPUtils.getInstance().getString("TOKEN"), item.proId,
                    item.wantedItems!![pos].ID,
                    item.wantedItems?.get(pos)?.type,mColorJson,
                    ""
                ), true
            ) {
                dialogColor.dismiss()
                getIntention()
            }
        }
    }

    /**
     * Returns true if any type 4 entry has a total count of 0. Counts 0 and 0 sum to 0, which
     * gives true, and a type 4 entry with no colorsDetail also sums to 0. Throws if any row has
     * null wantedItems.
     */
    private fun isEmptySeka(): Boolean {
        for (mIntentionDataBean in mList) {
            for (mWanted in mIntentionDataBean.wantedItems!!) {
                if (mWanted.type == 4) {
                    var sSum = 0
                    for (mColorsDetail in mWanted.colorsDetail) {
                        sSum += mColorsDetail.count
                    }
                    LogUtils.i("数字" + sSum)
                    if (sSum == 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 得到意向
     * */
    private fun getIntention() {
        // The list is emptied, and the adapter told, before the request and refilled only in the
        // callback; if the response has null data it stays empty.
        mList.clear()
        // Clearing the list before the request means a response with null data leaves the screen
        // empty.
        mAdapter.notifyDataSetChanged()
        // Each success appends the whole server list to the emptied mList.
        ss1(RetrofitHelper.service.getExhibition(SPUtils.getInstance().getString("TOKEN")), true) {
            if (it.data != null) {
                mList.addAll(it.data!!)
                mAdapter.notifyDataSetChanged()
            }
        }
    }


    fun click(v: View) {
        // Dispatches on the tapped view's id; the add-colour-card button opens SearchActivity.
        when (v.id) {
            R.id.mTvAddSeka -> startActivity(Intent(this, SearchActivity::class.java))
            R.id.mTvIntentSub -> {
                // The empty-count check runs first; with an empty mList it returns false, so an
                // empty order reaches the toast_text4 branch instead.
                if (isEmptySeka()) {
                    ToastUtils.showShort(getString(R.string.intention_text26))
                } else {
                    if (mList.size == 0) {
                        ToastUtils.showShort(getString(R.string.toast_text4))
                    } else {
                        startActivity(Intent(this, ExhibitionSubmitActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * super is not called, so the back key only leaves through the dialog's OK path.
     */
    override fun onBackPressed() {
        LDialog(this, R.layout.dialog_clear_intention).with()
            .setMaskValue(0.8f)
            .setGravity(Gravity.CENTER)
            .setBgColor(resources.getColor(R.color.transparent))
            .setWidth(260)
            .setAnimationsStyle(R.style.dialog_translate)
            .setCancelBtn(R.id.tv_cancel)
            .setOnClickListener({ _, _ ->
                ss1(RetrofitHelper.service.clearProductOrder(SPUtils.getInstance().getString("TOKEN")), true) {
                }
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }, R.id.tv_ok).show()
    }


    /**
     * 接受EventBus的事件,并且指定ThreadMode为MAIN
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doTodoEvent(event: ModifyIntentionEvent) {
        //1意向数量edit
        if (event.intentiontype == 1) {
            ss1(
                RetrofitHelper.service.editExhibition(
                    SPUtils.getInstance().getString("TOKEN"), event.id,
                    event.bean.ID,
                    event.bean.type,
                    "", event.bean.count.toString()
                ), true
            ) {
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Unregisters the subscriber that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Pairs with MobclickAgent.onPause below, so the analytics SDK can track time spent on
        // this screen.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
