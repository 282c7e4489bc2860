/*
 * Runs the signup form for one exhibition: it prefills the company fields from the signed-in
 * user's profile, picks a country, checks the required fields and submits the signup. initView
 * stores the exhibition id from the intent and binds the country view. initData then requests the
 * profile with the saved TOKEN and copies each returned field into the form. Clicks are routed
 * through click, which either opens the country dialog or validates and sends the form. The
 * country list puts China first, and only that first entry goes on to a province and city picker
 * whose choice is appended to the country text.
 */
package com.alrono.kangsaini.ui.exhibition

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.qqtheme.framework.util.ConvertUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liys.dialoglib.LDialog
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.widget.TitleBar
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_sign_up.*
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class SignupActivity : BaseActivity() {

    /**
     * Bound by findViewById in initView rather than through synthetic access. Until then it is
     * null, and every use goes through a safe call, so country text is skipped instead of
     * crashing.
     */
    var mTvExSignCountryss: TextView? = null
    /**
     * Stays empty until initView reads the intent, and is sent as the exhibition key on submit.
     */
    private var exhibitionId: String = ""
    override fun initData() {
        ss1(
            RetrofitHelper.service.getMeData(SPUtils.getInstance().getString("TOKEN")),
            isShowDiaLog = true
        ) {

            // Runs only when the response carries data. Fields it does not set keep whatever the
            // layout gave them.
            it.data?.run {
                mTvSignCompany.setText(companyName)
                mTvExSignCountryss?.setText(country)
                mTvSignAddress.setText(companyaddress)
                mTvSignContact.setText(contactPerson)
                mTvSignPosition.setText(position)
                mTvSignPhone.setText(phone)

            }
        }

    }

    override fun initView() {
        // The launching intent must carry EXHIBITION_ID, because the value is assigned to a
        // non-null String.
        exhibitionId = intent.getStringExtra("EXHIBITION_ID")
        mSignTitleBar.setMainTitle(getString(R.string.sign_up_text1))

        mSignTitleBar.setStatusBarTextColor(true)

        mTvExSignCountryss=findViewById(R.id.mTvExSignCountryss)

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_sign_up
    }

    override fun start() {
    }

    fun click(v: View) {
        when (v.id) {

            // Opens a bottom dialog listing every ISO country. Picking one sets the country text,
            // and picking the first entry also opens the address picker.
            R.id.mTvExSignCountryss->{
                val dialog = LDialog(this, R.layout.dialog_select_country)
                dialog.with()
                    .setMaskValue(0.8f)
                    .setGravity(Gravity.BOTTOM)
                    .setBgColor(resources.getColor(R.color.transparent))
                    .setWidthPX(ScreenUtils.getScreenWidth())
                    .setAnimationsStyle(R.style.dialog_translate)
                    .show()
                val mRvCountry = dialog.getView<RecyclerView>(R.id.mRvCountry)
                mRvCountry.layoutManager = LinearLayoutManager(this)

                val datas = getAllLocale()

                val mAdapter: BaseQuickAdapter<Locale, BaseViewHolder> =
                    object : BaseQuickAdapter<Locale, BaseViewHolder>(
                        R.layout.item_country, datas
                    ) {
                        // displayCountry is rendered in the device's default locale, so names
                        // follow the phone language.
                        override fun convert(helper: BaseViewHolder, item: Locale) {
                            helper.setText(R.id.mTvCountry, item.displayCountry)
                        }
                    }

                mRvCountry.adapter = mAdapter

                mAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {

                        // The dialog closes before the text changes, so the address picker for the
                        // first entry opens on its own.
                        dialog.dismiss()
                        // Position 0 is the entry getAllLocale moved to the front, so only that
                        // country gets province and city detail.
                        if (position == 0){
                            // Set first, so the country name stays if reading or parsing city.json
                            // throws. The empty catch then shows no picker.
                            mTvExSignCountryss?.setText(datas[position].displayCountry)
                            try {
                                // 获取json数据
                                val provinces = ArrayList<Province>()
                                val address =
                                    ConvertUtils.toString(assets.open("city.json"))
                                provinces.addAll(
                                    JSON.parseArray(
                                        address,
                                        Province::class.java
                                    )
                                )

                                val picker = AddressPicker(
                                    this@SignupActivity,
                                    provinces
                                )
                                picker.setShadowVisible(true)
                                picker.setTextSizeAutoFit(false)
                                // With the county column hidden, the listener uses only province
                                // and city.
                                picker.setHideCounty(true)
                                // Preselects a fixed province, city and county when the picker
                                // opens.
                                picker.setSelectedItem("浙江省", "杭州市", "西湖区")
                                picker.setOnAddressPickListener(object :
                                    AddressPicker.OnAddressPickListener {
                                    override fun onAddressPicked(
                                        province: Province,
                                        city: City,
                                        county: County?
                                    ) {

                                        // Joins the country, province and city names with no
                                        // separator, for example country name + province name +
                                        // city name as one string.
                                        mTvExSignCountryss?.text =
                                            datas[position].displayCountry + province.areaName + city.areaName


                                    }
                                })
                                picker.show()
                            } catch (e: Exception) {
                            }


                        }else{
                            // Countries other than the first get only their display name.
                            mTvExSignCountryss?.setText(datas[position].displayCountry)

                        }

                    }
                })

            }

            // Reads the editable fields fresh from the views, so any prefilled values from
            // initData are included.
            R.id.mTvSubmit -> {
                val mTvSignCompany =
                    findViewById<EditText>(R.id.mTvSignCompany).text.toString()
                val mTvSignAddress =
                    findViewById<EditText>(R.id.mTvSignAddress).text.toString()
                val mTvSignContact =
                    findViewById<EditText>(R.id.mTvSignContact).text.toString()
                val mTvSignPhone = findViewById<EditText>(R.id.mTvSignPhone).text.toString()
                val mTvSignRemark = findViewById<EditText>(R.id.mTvSignRemark).text.toString()
                var msg = ""
                // The first empty field wins, checked in the order company, address, contact,
                // phone. Whitespace-only input counts as empty, so a company of "  " shows the
                // company message and stops. Position, remark and country are not checked.
                msg = when {
                    mTvSignCompany.trim().isEmpty() -> {
                        getString(R.string.sign_up_text15)
                    }

                    mTvSignAddress.trim().isEmpty() -> {
                        getString(R.string.sign_up_text17)
                    }
                    mTvSignContact.trim().isEmpty() -> {
                        getString(R.string.sign_up_text18)
                    }

                    mTvSignPhone.trim().isEmpty() -> {
                        getString(R.string.sign_up_text19)

                    }
                    else -> {
                        ""
                    }
                }
                if (msg.isNotEmpty()) {
                    ToastUtils.showShort(msg)
                    return
                }
                // Only trimmed values are sent. The empty-string argument is a fixed blank for the
                // slot this form does not fill.
                ss1(
                    RetrofitHelper.service.getSignExhibition(
                        SPUtils.getInstance().getString("TOKEN"),
                        exhibitionId,
                        mTvSignCompany.trim(),
                        mTvExSignCountryss?.text.toString().trim(),
                        mTvSignAddress.trim(),
                        mTvSignContact.trim(),
                        mTvSignPosition.text.toString().trim(),
                        mTvSignPhone.trim(),
                        mTvSignRemark.trim(),
                        ""
                    ), true
                ) {
                    // Runs only after the signup request succeeds. It confirms and closes the
                    // screen.
                    ToastUtils.showShort(getString(R.string.sign_up_text20))
                    finish()
                }
            }
        }
    }

    /**
     * Builds one Locale per ISO country code and moves the CN entry to index 0 by swapping.
     */
    private fun getAllLocale():MutableList<Locale>{
        // Stays 0 if CN is absent, and then the swap below leaves the order unchanged.
        var indexCN=0//中国所在下标
        val mLanguageCountryList= ArrayList<Locale>()
        Locale.getISOCountries().apply {
            for (i in 0 until size) {
                val country = get(i)
                // An empty language with only a country code gives a Locale whose display country
                // is the country name alone.
                val locale = Locale("", country)
                mLanguageCountryList.add(locale)
                LogUtils.i("国家$country")
                if (country=="CN"){
                    // If CN sat at, say, index 47, the swap moves it to 0 and moves the former
                    // first country to 47, so the rest are not fully alphabetical.
                    indexCN=i //找到中国的下标
                }
            }
        }
        //将中国与第一个位置数据交换
        Collections.swap(mLanguageCountryList, indexCN, 0)
        LogUtils.i("国家${mLanguageCountryList[0].displayCountry}")
        return mLanguageCountryList
    }


    /**
     * Reports the page start to the analytics agent. It pairs with onPause so time on this screen
     * is measured between them.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * Closes the analytics page session opened in onResume.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
