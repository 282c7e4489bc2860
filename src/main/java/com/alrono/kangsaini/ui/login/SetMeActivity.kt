/*
 * Collects a company profile form, submits it to the server, then opens MainActivity. click routes
 * taps by view id. The country field opens a bottom dialog listing every ISO country, with China
 * moved to the top; picking that first entry also opens a province and city picker. The submit
 * button checks four required fields in order before sending all eight values. Analytics session
 * calls are paired in onResume and onPause.
 */
package com.alrono.kangsaini.ui.login

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.qqtheme.framework.util.ConvertUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liys.dialoglib.LDialog
import com.alrono.kangsaini.MainActivity
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_set_me.*
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class SetMeActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_set_me
    }

    override fun initData() {

    }

    override fun initView() {
        mSignTitleBar.setStatusBarTextColor(true)
    }

    override fun start() {

    }

    /**
     * Dispatches on the tapped view's id; any id other than the two handled here does nothing.
     */
    fun click(v: View) {
        when (v.id) {
            R.id.mTvSignCountry -> {
                var dialog = LDialog(this, R.layout.dialog_select_country)
                dialog.with()
                    .setMaskValue(0.8f)
                    .setGravity(Gravity.BOTTOM)
                    .setBgColor(resources.getColor(R.color.transparent))//    背景颜色
                    .setWidthPX(ScreenUtils.getScreenWidth())  //    宽度
                    .setAnimationsStyle(R.style.dialog_translate)//  动画样式
                    .show()

                val mRvCountry = dialog.getView<RecyclerView>(R.id.mRvCountry)
                mRvCountry.layoutManager = LinearLayoutManager(this)
                // The same list backs the adapter and the click handler, so a clicked position
                // maps straight back to its Locale. Each Locale carries only a country code, so
                // displayCountry is shown in the device's display language.
                val locales = getAllLocale()
                val adapter = object : BaseQuickAdapter<Locale, BaseViewHolder>(R.layout.item_country, locales) {
                    override fun convert(helper: BaseViewHolder, item: Locale) {
                        helper.setText(R.id.mTvCountry, item.displayCountry)
                    }
                }
                mRvCountry.adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    dialog.dismiss()
                    // Position 0 is China after the swap in getAllLocale, so only that entry gets
                    // the address picker. The country name is written first, so it stays even if
                    // the picker never opens.
                    if (position == 0) {
                        findViewById<TextView>(R.id.mTvSignCountry).text = locales[position].displayCountry
                        try {
                            val list = ArrayList<Province>()
                            // Reads the bundled city.json asset into Province objects. If reading
                            // or parsing throws, the picker is skipped and only the country name
                            // remains.
                            list.addAll(JSON.parseArray(ConvertUtils.toString(assets.open("city.json")), Province::class.java))
                            val picker = AddressPicker(this@SetMeActivity, list)
                            picker.setShadowVisible(true)
                            picker.setTextSizeAutoFit(false)
                            // With counties hidden, the listener below appends only the province
                            // and city names to the country name, with no separator.
                            picker.setHideCounty(true)
                            picker.setSelectedItem("浙江省", "杭州市", "西湖区")
                            picker.setOnAddressPickListener { province, city, county ->
                                findViewById<TextView>(R.id.mTvSignCountry).text = locales[position].displayCountry + province.areaName + city.areaName
                            }
                            picker.show()
                        } catch (e: Exception) {

                        }
                    } else
                        findViewById<TextView>(R.id.mTvSignCountry).text = locales[position].displayCountry
                }
            }
            // Required fields are checked in the order company, address, contact, phone, and only
            // the first blank one is reported. Position and remark may be empty. For example, a
            // blank address and a blank phone show only the address message.
            R.id.mTvGo -> {
                //提交
                val info = when {
                    mTvSignCompany.text.toString().trim().isEmpty() -> getString(R.string.sign_up_text15)
                    mTvSignAddress.text.toString().trim().isEmpty() -> getString(R.string.sign_up_text17)
                    mTvSignContact.text.toString().trim().isEmpty() -> getString(R.string.sign_up_text18)
                    mTvSignPhone.text.toString().trim().isEmpty() -> getString(R.string.sign_up_text19)
                    else -> ""
                }
                if (info.isNotEmpty()) {
                    ToastUtils.showShort(info)
                } else {
                    // The country value sent is whatever the field shows, so it may include the
                    // appended province and city. The token is read from SPUtils under TOKEN.
                    RetrofitHelper.service.modifyMeData(
                        SPUtils.getInstance().getString("TOKEN"),
                        mTvSignCompany.text.toString().trim(),
                        mTvSignCountry.text.toString().trim(),
                        mTvSignAddress.text.toString().trim(),
                        mTvSignContact.text.toString().trim(),
                        mTvSignPosition.text.toString().trim(),
                        mTvSignPhone.text.toString().trim(),
                        mTvSignRemark.text.toString().trim()
                    )
                        .ss1(true) {
                            // The block given to ss1 opens MainActivity and finishes this screen,
                            // so Back does not return to the form.
                            startActivity(Intent(this@SetMeActivity, MainActivity::class.java))
                            finish()
                        }
                }

            }
        }
    }

    /**
     * Builds one country-only Locale per ISO code, in the order getISOCountries returns them, then
     * swaps CN into index 0. The former first entry takes CN's old slot instead of shifting down.
     * If CN is absent, china stays 0 and the swap changes nothing.
     */
    fun getAllLocale(): MutableList<Locale> {
        val ml = ArrayList<Locale>()
        val countries = Locale.getISOCountries()
        var china = 0
        for (i in countries.indices) {
            val country = countries[i]
            val locale = Locale("", country)
            ml.add(locale)
            LogUtils.i("国家" + country)
            if (country == "CN")
                china = i

        }
        Collections.swap(ml, china, 0)
        LogUtils.i("国家" + ml[0].displayCountry)
        return ml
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
