/*
 * Shows the user's intention list from the server and lets them add colour picks, edit per-colour
 * quantities, delete rows, clear everything or go on to submission. Data flows one way:
 * getIntention empties mList, fetches the list with the stored token and refills it for mAdapter,
 * and each add, edit or delete calls getIntention again once its request succeeds. The adapter
 * calls back through IntentionAdapter.OnClick, and each callback opens a bottom LDialog whose OK
 * button sends the request. initView must run first, because it sets productDetailsBean from the
 * "details" extra and registers with EventBus; onDestroy unregisters, and ModifyIntentionEvent
 * carries single-count edits posted elsewhere.
 */
package com.alrono.kangsaini.ui.details

import android.content.Intent
import android.os.SystemClock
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

class IntentionSecondActivity : BaseActivity(),IntentionAdapter.OnClick {

    /**
     * Recreated on each onAddIntention call. addIntent dismisses it, and addIntent is reached only
     * from that dialog's OK button, so it is already set by then.
     */
    private lateinit var selectIntention:LDialog
    /**
     * Starts as the "details" extra and is replaced when an added row belongs to a different
     * product.
     */
    private lateinit var productDetailsBean: DetailsDataBean
    /**
     * Backing list that mAdapter holds; getIntention clears and refills it in place, so the list
     * reference never changes.
     */
    private  var mList:MutableList<IntentionDataBean> =ArrayList()
    private val mAdapter: IntentionAdapter by lazy {
        IntentionAdapter(this, mList)
    }
    /**
     * Rows of the item open in the colour dialog; ColorAdapter edits them in place and
     * intentionEdit serializes the whole list.
     */
    private val mColorList: MutableList<ColorsDetailBean> = ArrayList()
    private lateinit var dialogColor: LDialog
    /**
     * Index into productDetailsBean.colors picked in the add dialog. -1 means nothing is picked
     * yet, and addIntent refuses to send until it is set.
     */
    var intentionColor = -1
    private var intentType = 1
    private var intentColor = -1
    override fun attachLayoutRes() =R.layout.activity_intention_second

    /**
     * Opens the add sheet for row pos of item; OK passes that row's type to addIntent together
     * with the picked colour.
     */
    override fun onAddIntention(item: IntentionDataBean,pos:Int) {
        // Each new dialog starts with no colour card picked.
        intentionColor = -1
        // The row's own product is added to: another product's details are fetched first.
        if (item.proId != productDetailsBean.id) {
            // Fetches the row's product and then re-enters this method with it; if the response
            // has no data, no dialog opens.
            RetrofitHelper.service.getDetailsData(item.proId).ss1(true) {
                it.data?.let { details ->
                    productDetailsBean = details
                    onAddIntention(item, pos)
                }
            }
            return
        }
        // A new dialog is built on every call, so selectIntention always refers to the most recent
        // sheet.
        selectIntention= LDialog(this,R.layout.dialog_select_intention)
        var dialog=selectIntention.with().setMaskValue(0.8f)//蒙版透明度
            .setGravity(Gravity.BOTTOM)//底部
            .setBgColor(resources.getColor(R.color.transparent))
            .setWidthPX(ScreenUtils.getScreenWidth())
            .setCancelBtn(R.id.mIvClose)
            .setAnimationsStyle(R.style.dialog_translate)
            .setOnClickListener(LDialog.DialogOnClickListener { dialog, which ->
               addIntent(item.wantedItems[pos].type)
            },R.id.mTvOk)
        dialog.setText(R.id.mTvIntentName,productDetailsBean.name).show()
        var mRvColor=selectIntention.getView<RecyclerView>(R.id.mColorRecyclerView)
        val imgThumb = selectIntention.getView<ImageView>(R.id.dialogImg)
        ImageLoader.load(this,productDetailsBean.imgUrl,imgThumb)
//***************************************意向款色板*****************************************************************************//
        mRvColor!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // Colour cards of the current product; the picked adapter position indexes this same list
        // in addIntent.
        val list =productDetailsBean.colors as MutableList<ColorsBean>
        var proCardAdapter=ProductCardAdapter(this,list)
        mRvColor.adapter=proCardAdapter
        // Stores the position for addIntent and highlights only that card.
        proCardAdapter!!.setOnItemClickListener { _, _, position ->
            intentionColor=position
            proCardAdapter?.refreshSelection(position)
        }
    }

    /**
     * Opens the quantity sheet for wanted item pos; OK hands the edited mColorList to
     * intentionEdit.
     */
    override fun onSelect(item: IntentionDataBean,pos:Int) {
//****************************************追单色板*********************************************************************************//
        mColorList.clear()
        dialogColor = LDialog(this, R.layout.dialog_color)
        dialogColor.with().setMaskValue(0.8f)//蒙版透明度
            .setGravity(Gravity.BOTTOM)//底部
            .setBgColor(resources.getColor(R.color.transparent))
            .setWidthPX(ScreenUtils.getScreenWidth())
            .setCancelBtn(R.id.mIvClose)
            .setAnimationsStyle(R.style.dialog_translate)
            .setOnClickListener(
                LDialog.DialogOnClickListener { _, _ ->
                intentionEdit(item,pos)
            },R.id.mTvOk)
            .setText(R.id.mTvIntentName,item.proName)
            .setText(
                R.id.mQiDingLiang,
                getString(if (item.wantedItems?.get(pos)?.type==3)
                            R.string.intention_text27
                          else R.string.intention_text16 ))
            .show()
        val mColorLayout = dialogColor.getView<RecyclerView>(R.id.mColorRecyclerView)
        val imgThumb = dialogColor.getView<ImageView>(R.id.dialogImg)
        // Tapping the thumbnail previews that single image full size.
        imgThumb.setOnClickListener {
            PreviewImageDialog.showDialog(supportFragmentManager, ArrayList<String>().apply { add(item.wantedItems[pos].imgUrl) })
        }
        ImageLoader.load(this,item.wantedItems[pos].imgUrl,imgThumb)
        mColorLayout.layoutManager=LinearLayoutManager(this)
        val colorsDetail = item.wantedItems[pos].colorsDetail
        // When colorsDetail is null, no adapter is set and mColorList stays empty, so
        // intentionEdit sends nothing.
        if (colorsDetail!=null){
            mColorList.addAll(colorsDetail)
            mColorLayout.adapter=ColorAdapter(this, mColorList,item.wantedItems[pos].type)
        }

    }

    override fun onSelectSeka(bean: IntentionDataBean, pos: Int) {
    }

    override fun initData()=getIntention()

    override fun initView() {
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        findViewById<TitleBar>(R.id.mIntentSecondTitleBar).setStatusBarTextColor(true)
        findViewById<TitleBar>(R.id.mIntentSecondTitleBar).mMainTitle.text=getString(R.string.intention_text1)
        // Throws if the extra is missing or is not a DetailsDataBean, because the cast is not
        // nullable.
        productDetailsBean=intent.getSerializableExtra("details") as DetailsDataBean
        intentType = intent.getIntExtra("type",1)
        intentColor = intent.getIntExtra("color",0)
        var mRecyclerView=findViewById<RecyclerView>(R.id.mIntentionRecyclerView)
        mRecyclerView.layoutManager=LinearLayoutManager(this)
        mRecyclerView.adapter=mAdapter
        mAdapter.addChildClickViewIds(R.id.mTvAddIntention)
        // The add button on a row opens IntentionActivity for that row's product id.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.mTvAddIntention->startActivity(Intent(this,IntentionActivity::class.java).putExtra("PRODUCT_ID",mList[position].proId))
            }
        }
        mAdapter.setOnclick(this)
        // The back icon and onBackPressed share one confirm dialog. On OK, clearOrder is sent with
        // an empty callback, and MainActivity starts in a fresh task without waiting for the
        // reply.
        findViewById<TitleBar>(R.id.mIntentSecondTitleBar).setOnLeftIconClick{
            LDialog(this, R.layout.dialog_clear_intention).with().setMaskValue(0.8f)//蒙版透明度
                .setGravity(Gravity.CENTER)
                .setBgColor(resources.getColor(R.color.transparent))
                .setWidth(260)
                .setAnimationsStyle(R.style.dialog_translate)
                .setCancelBtn(R.id.tv_cancel)
                .setOnClickListener(LDialog.DialogOnClickListener { v, which ->
                    RetrofitHelper.service.clearOrder(SPUtils.getInstance().getString("TOKEN")).ss1(true) {}
                    startActivity(Intent(this,MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                },R.id.tv_ok)
                .show()
        }
    }

    override fun onBackPressed() {

        LDialog(this, R.layout.dialog_clear_intention).with().setMaskValue(0.8f)//蒙版透明度
            .setGravity(Gravity.CENTER)
            .setBgColor(resources.getColor(R.color.transparent))
            .setWidth(260)
            .setAnimationsStyle(R.style.dialog_translate)
            .setCancelBtn(R.id.tv_cancel)
            .setOnClickListener(LDialog.DialogOnClickListener { v, which ->
                RetrofitHelper.service.clearOrder(SPUtils.getInstance().getString("TOKEN")).ss1(true) {}
                startActivity(Intent(this,MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            },R.id.tv_ok)
            .show()

    }
    /**
     * The adapter is notified right after clearing, so the list shows empty while the request
     * runs; if the response data is null, it stays empty.
     */
    private fun getIntention(){
        mList.clear()
        mAdapter.notifyDataSetChanged()
        RetrofitHelper.service.getIntetion(SPUtils.getInstance().getString("TOKEN")).ss1(true) {
            val data = it.data
            if (data!=null){
                mList.addAll(data)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun start() = Unit

    override fun useEventBus() = true

    /**
     * Dispatches by view id. Add opens SearchActivity, and submit checks first for an empty colour
     * card and then for an empty list.
     */
    fun click(v: View){
        when(v.id){
            R.id.mTvAddSeka->startActivity(Intent(this,SearchActivity::class.java))
            R.id.mTvIntentSub->{
               // Runs before the size check, but with an empty mList isEmptySeka returns false, so
               // the toast_text4 branch handles that case.
               if (isEmptySeka()){
                   ToastUtils.showShort(getString(R.string.intention_text26))
               }else if (mList.size==0){
                   ToastUtils.showShort(getString(R.string.toast_text4))
               }else{
                   startActivity(Intent(this,IntentionSubmitActivity::class.java))
               }

            }
        }
    }

    /**
     * Deletes the wanted item by product id, type and ID, then reloads the list on success.
     */
    override fun delect(bean: IntentionDataBean, pos: Int) {
        RetrofitHelper.service.delectIntention(SPUtils.getInstance().getString("TOKEN"), bean.proId, bean.wantedItems?.get(pos)?.type, bean.wantedItems[pos].ID).ss1(true){
            getIntention()
        }
    }

    /**
     * Example: if the user picked the third card, intentionColor is 2, so colors[2].id is sent;
     * with -1 the toast shows and no request is made.
     */
    private fun addIntent(type:Int){
        if (intentionColor == -1) {
            ToastUtils.showShort(getString(R.string.intention_text20))
            return
        }
        RetrofitHelper.service.addIntention(
            SPUtils.getInstance().getString("TOKEN"),
            productDetailsBean.id,
            type,
            productDetailsBean.colors[intentionColor].id).ss1(true){
            // The sheet closes only on success, so after a failure it stays open for another try.
            selectIntention.dismiss()
            getIntention()
        }
    }
    /**
     * Sends every colour row as JSON in the colour-quantity argument with an empty last argument.
     * The dialog closes and the list reloads on success.
     */
    private fun intentionEdit(item: IntentionDataBean, pos: Int){
        val finallist: MutableList<ColorsDetailBean> = ArrayList()
        for (i in mColorList) {
            if (i.count == 0) {
                finallist.add(i)
            }
        }
        // An empty list means the item had no colorsDetail, so no request is sent and the dialog
        // stays open.
        if (mColorList.size > 0) {
            val colorQuantity = Gson().toJson(mColorList)
            LogUtils.i("色卡订单"+colorQuantity)
            RetrofitHelper.service.editIntention(
                SPUtils.getInstance().getString("TOKEN"),
                item?.proId,
                item.wantedItems[pos].ID,
                item?.wantedItems?.get(pos)?.type,
                colorQuantity,
                ""
            ).ss1(true) {
                dialogColor.dismiss()
                getIntention()
            }
        }
    }

    /**
     * Handles type 1 only, sending the single count in the last argument with an empty colour
     * JSON, the reverse of intentionEdit. Other types are ignored, and the reply neither closes a
     * dialog nor reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doTodoEvent(event: ModifyIntentionEvent) {
        when (event.intentiontype) {
            1 -> {
                // SystemClock.uptimeMillis counts from boot, so this passes once the device has
                // been up for more than one second.
                if (SystemClock.uptimeMillis() > 1000L) {
                    RetrofitHelper.service.editIntention(
                        SPUtils.getInstance().getString("TOKEN"),
                        event.id,
                        event.bean.ID,
                        event.bean.type,
                        "",
                        event.bean.count.toString()).ss1(true) {
                    }
                }
            }
        }
    }
    // true when some color-card (type 4) item has a total count of zero
    private fun isEmptySeka():Boolean{
        // Returns on the first match. Example: a type 4 item with counts 0 and 0 sums to 0 and
        // gives true; counts 0 and 3 sum to 3 and the loop goes on.
        for (i in mList)
            for (item in i.wantedItems){
                if (item.type==4){
                    var count=0
                    for (color in item.colorsDetail) {
                        count+=color.count
                    }
                    if (count==0){
                        return true
                    }
                }
            }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in initView, so the activity stops receiving events once
        // destroyed.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
    override fun onResume() {
        super.onResume()
        // Paired with onPause so Umeng analytics can time how long this screen is shown.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
