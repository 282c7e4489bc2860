/*
 * Runs a form for submitting an intention order: the form is prefilled from the user's profile, up
 * to three uploaded images can be attached, a country (and for the first list entry a province and
 * city) can be chosen, and the order is sent after validation. mList is the shared state; it holds
 * the image URLs the server returns, and the adapter, the visibility of the select-image button,
 * the picker's selection limit and the submitted path string all read it. mAdapter is lateinit and
 * is set in initView, so the delete and upload callbacks that call it depend on initView having
 * already run.
 */
package com.alrono.kangsaini.ui.details

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liys.dialoglib.LDialog
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.entity.CaptureStrategy
import com.matisse.utils.Platform
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.PicAdapter
import com.alrono.kangsaini.api.Glide4Engine
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.me.MeIntentionActivity
import com.alrono.kangsaini.widget.TitleBar
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.qqtheme.framework.util.ConvertUtils

import com.alibaba.fastjson.JSON

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IntentionSubmitActivity :BaseActivity(){
    private var mTvExSignYewuyuan: TextView?=null
    private var id_2=""

    override fun start() {

    }

    /**
     * Fetches the profile using the stored "TOKEN" and copies its fields into the matching inputs,
     * so the user edits prefilled values; when the response has no data, the form is left as it
     * is.
     */
    override fun initData() {
        ss1(RetrofitHelper.service.getMeData(SPUtils.getInstance().getString("TOKEN")),true){
            val data=it.data
            if(data!=null){
                findViewById<EditText>(R.id.mTvSignCompany).setText(data.companyName)
                findViewById<TextView>(R.id.mTvSignCountry).text = data.country
                findViewById<EditText>(R.id.mTvSignAddress).setText(data.companyaddress)
                findViewById<EditText>(R.id.mTvSignContact).setText(data.contactPerson)
                findViewById<EditText>(R.id.mTvSignPosition).setText(data.position)
                findViewById<EditText>(R.id.mTvSignPhone).setText(data.phone)
                findViewById<EditText>(R.id.mTvSubmitEmail).setText(data.email)
            }
        }

    }

    override fun initView() {
        findViewById<TitleBar>(R.id.mSignTitleBar).setMainTitle(getString(R.string.intention_xin_text7))
        findViewById<TitleBar>(R.id.mSignTitleBar).setStatusBarTextColor(true)

        mTvExSignYewuyuan =findViewById<TextView>(R.id.mTvYewuyuan)

        // The horizontal strip shows the uploaded image URLs, and each item's mIvdelect view
        // removes that image.
        val feedbackRecyclerView =findViewById<RecyclerView>(R.id.mFeedbackRecyclerView)
        feedbackRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = PicAdapter(this, mList)
        feedbackRecyclerView.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.mIvdelect)
        // The index check skips a stale position. After any click the select button is shown again
        // whenever fewer than three images remain, e.g. deleting one of three leaves 2, so it
        // reappears.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (mList.size > i) {
                mList.removeAt(i)
                mAdapter.notifyDataSetChanged()
            }
            if(mList.size < 3){
                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.GONE
            }
        }
    }
    /**
     * Assigned only in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: PicAdapter
    /**
     * Holds server-side URLs returned by picUpLoad, not local URIs, and is kept at three or fewer
     * by maxSelectable in selectPic and by hiding the select button.
     */
    private var  mList:MutableList<String> =ArrayList()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_intention_submit
    }
    fun click(v: View) {
        when (v.id) {
            R.id.mTvSelectPic -> {
                // Camera and storage are both requested at runtime. The gallery opens only when
                // they are granted; a denial shows a toast and nothing else.
                AndPermission.with(this)
                    .runtime()
                    .permission(
                        Permission.Group.CAMERA,
                        Permission.Group.STORAGE
                    )
                    .onGranted(object : Action<MutableList<String>> {
                        override fun onAction(data: MutableList<String>) {
                            selectPic()
                        }
                    })
                    .onDenied(object : Action<MutableList<String>> {
                        override fun onAction(permissions: MutableList<String>) {
                            ToastUtils.showShort(getString(R.string.home_sacn))
                        }
                    })
                    .start()
            }
            R.id.mTvSignCountry -> {
                // A bottom sheet listing a Locale for every ISO country code, built fresh on each
                // tap.
                val countryDialog = LDialog(this@IntentionSubmitActivity, R.layout.dialog_select_country)
                countryDialog.with().setMaskValue(0.8f)
                    .setGravity(Gravity.BOTTOM)
                    .setBgColor(resources.getColor(R.color.transparent))
                    .setWidthPX(ScreenUtils.getScreenWidth())
                    .setAnimationsStyle(R.style.dialog_translate)
                    .show()
                val mRvCountry = countryDialog.getView<RecyclerView>(R.id.mRvCountry)
                mRvCountry.layoutManager = LinearLayoutManager(this)
                val allLocale = getAllLocale()
                var mCountryAdapter = object : BaseQuickAdapter<Locale, BaseViewHolder>(R.layout.item_country, allLocale) {
                    override fun convert(helper: BaseViewHolder, item: Locale) {
                        helper.setText(R.id.mTvCountry, item.displayCountry)
                    }
                }
                mRvCountry.adapter = mCountryAdapter
                mCountryAdapter.setOnItemClickListener { adapter, view, position ->
                    countryDialog.dismiss()
                    // Position 0 is the entry getAllLocale moved "CN" into, so only that entry
                    // opens the province and city picker built from assets/city.json. Counties are
                    // hidden, and a pick sets the text to the country name followed by the
                    // province and city names with no separator.
                    if(position==0) {
                        findViewById<TextView>(R.id.mTvSignCountry).text = allLocale[position].displayCountry
                        try {
                            val provinces = java.util.ArrayList<Province>()
                            val json = ConvertUtils.toString(assets.open("city.json"))
                            provinces.addAll(JSON.parseArray(json, Province::class.java))
                            val picker = AddressPicker(this, provinces)
                            picker.setShadowVisible(true)
                            picker.setTextSizeAutoFit(false)
                            picker.setHideCounty(true)
                            // Presets the picker's initial selection; the shown text changes only
                            // when the user confirms a pick.
                            picker.setSelectedItem("浙江省", "杭州市", "西湖区")
                            picker.setOnAddressPickListener { province, city, county ->
                                findViewById<TextView>(R.id.mTvSignCountry).text =
                                    allLocale[position].displayCountry + province.areaName + city.areaName
                            }
                            picker.show()
                        } catch (e: Exception) {
                        }
                    }else{
                        // For every other country only the country name is stored, with no region.
                        findViewById<TextView>(R.id.mTvSignCountry).text = allLocale[position].displayCountry
                    }
                }
            }
            R.id.mTvSubmit -> {
                // The checks run in order, and only the first empty required field (company,
                // address, contact, phone) is reported. Position, email and remark may be empty.
                var msg =""
                if(findViewById<EditText>(R.id.mTvSignCompany).text.toString().trim().length==0){
                    msg = getString(R.string.sign_up_text15)
                } else if(findViewById<EditText>(R.id.mTvSignAddress).text.toString().trim().length==0){
                    msg = getString(R.string.sign_up_text17)
                } else if(findViewById<EditText>(R.id.mTvSignContact).text.toString().trim().length==0){
                    msg = getString(R.string.sign_up_text18)
                } else if(findViewById<EditText>(R.id.mTvSignPhone).text.toString().trim().length==0){
                    msg = getString(R.string.sign_up_text19)
                }
                if(msg.length>0){
                    ToastUtils.showShort(msg)
                    return
                }
                // Each URL is followed by "|", e.g. ["u1","u2"] becomes "u1|u2|". With no images
                // the path stays an empty string.
                var path =""
                if(mList.size!=0){
                    mList.forEach {
                        path += it+"|"
                    }
                }
                ss1(RetrofitHelper.service.addIntentionOrder(
                    SPUtils.getInstance().getString("TOKEN"),
                    findViewById<EditText>(R.id.mTvSignCompany).text.toString().trim(),
                    findViewById<TextView>(R.id.mTvSignCountry).text.toString().trim().ifEmpty { "中国" },
                    findViewById<EditText>(R.id.mTvSignAddress).text.toString().trim(),
                    findViewById<EditText>(R.id.mTvSignContact).text.toString().trim(),
                    findViewById<EditText>(R.id.mTvSignPosition).text.toString().trim(),
                    findViewById<EditText>(R.id.mTvSignPhone).text.toString().trim(),
                    findViewById<EditText>(R.id.mTvSubmitEmail).text.toString().trim(),
                    findViewById<EditText>(R.id.mTvSignRemark).text.toString().trim(),
                    path
                    ),true){
                    // On success this opens the user's intention list and finishes, so pressing
                    // back does not return to the submitted form.
                    ToastUtils.showShort(getString(R.string.intention_text23))
                    startActivity(Intent(this, MeIntentionActivity::class.java))
                    finish()
                }
            }
        }
    }
    /**
     * Limits the selection to the remaining slots, e.g. with one image already uploaded at most
     * two more can be picked. Request code 26 must match the check in onActivityResult.
     */
    private fun selectPic() {
        //拍照保存使用当前应用的 fileprovider
        Matisse.from(this)
            .choose(MimeTypeManager.ofAll(),true)
            .countable(true)
            .capture(true)
            .maxSelectable(3-mList.size)
            .captureStrategy(
                CaptureStrategy(true,Platform.getPackageName(this)+".fileprovider"))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_100))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .forResult(26)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent, for example when the picker is cancelled, ends handling before the
        // request code is checked.
        if (null == data) {
            return
        }
        if (requestCode == 26 && resultCode == RESULT_OK) {
            var sb = ""
           val mSelected = Matisse.obtainResult(data)
            if (mSelected != null) {
                // Each selected URI is turned into a File and sent as its own multipart "imgFile"
                // upload, so one selection can produce several requests. Each URL is added to
                // mList only when its upload returns data.
                for (uri in mSelected) {
                    sb+= "$uri\n"
                    val file = UriUtils.uri2File(uri)
                    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val body = MultipartBody.Part.createFormData("imgFile", file.name, requestFile)
                    ss1(RetrofitHelper.service.picUpLoad(body), true) { result ->
                        //返回照片url
                        val data = result.data
                        if (data != null) {
                            mList.add(data)
                            // The button's visibility is recomputed after every successful upload
                            // and is hidden only when the count reaches exactly three.
                            if(mList.size == 3){
                                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.GONE
                            }else{
                                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.VISIBLE
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
                // sb gathers the URIs only for this log line.
                LogUtils.i("图片$sb")
            }
        }
    }

    /**
     * Builds one country-only Locale per ISO code and moves "CN" to index 0, because the country
     * dialog treats position 0 as the entry that opens the province/city picker. If "CN" is
     * absent, indexCN stays 0 and the swap changes nothing.
     */
    fun getAllLocale(): MutableList<Locale>{
        val list: MutableList<Locale> =ArrayList()
        val countries =Locale.getISOCountries()
        var indexCN =0
        // The comparison is exact and case-sensitive, and it keeps the index of the last code
        // equal to "CN".
        for (i in countries.indices) {
            val countryCode =countries[i]
            val locale =Locale("", countryCode)
            list.add(locale)
            LogUtils.i("国家"+countryCode)
            if(countryCode.equals("CN"))indexCN=i
        }
        // A swap rather than a move: the entry that was first goes to "CN"'s old slot, so the list
        // after index 0 is no longer in code order.
        Collections.swap(list, indexCN, 0)
        LogUtils.i("国家"+list[0].displayCountry)
        return list
    }

    override fun onResume() {
        super.onResume()
        // The Umeng session tracking calls are paired, onResume here and onPause below, each after
        // the matching super call.
        MobclickAgent.onResume(this)

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)

    }
}
