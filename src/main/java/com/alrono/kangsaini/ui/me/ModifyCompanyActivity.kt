/*
 * Lets the user edit one company profile field, chosen by the integer extra "ME_DATA_TYPE" (1 to
 * 6), and shows its current value from "ME_DATA_CONTENT". The type is stored in a field by
 * initView and read again by toModify, so both must agree on the same numbering. Taps go through
 * click: the save view calls toModify, and the country view opens a bottom dialog of every ISO
 * country with CN moved to the front. Picking that first entry also opens a province and city
 * picker built from the city.json asset. toModify checks that the input is not blank, then sends
 * modifyMe with the trimmed text in one slot chosen by type and empty strings in the others.
 */
package com.alrono.kangsaini.ui.me

import android.view.Gravity
import android.view.View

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
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_modify_company.*

import java.util.Collections
import java.util.Locale

class ModifyCompanyActivity : BaseActivity() {

    /**
     * Defaults to 0 when the extra is missing; 0 matches no branch in initView or toModify, so the
     * screen keeps its layout defaults and saving sends nothing.
     */
    private var type = 0
    override fun initView() {
        mModifyTitleBar.setStatusBarTextColor(true)
        type = intent.getIntExtra("ME_DATA_TYPE",0)
        val content = intent.getStringExtra("ME_DATA_CONTENT")
        // Each branch sets the same four views (title, tip, current value, hint) from different
        // string resources; content can be null if the extra was not supplied.
        when(type){
            1 ->{//Company Name 公司名称
                mModifyTitleBar.mMainTitle.text = getString(R.string.modify_data_text1)
                mTvTip.text = getString(R.string.modify_data_text2)
                mTvContent.text = content
                mEtContent.hint = getString(R.string.modify_data_text3)

            }
            2 ->{//Company Address 公司地址
                mModifyTitleBar.mMainTitle.text = getString(R.string.modify_data_text4)
                mTvTip.text = getString(R.string.modify_data_text5)
                mTvContent.text = content
                mEtContent.hint = getString(R.string.modify_data_text7)

            }
            3 ->{//Contact Person 联系人
                mModifyTitleBar.mMainTitle.text = getString(R.string.modify_data_text20)
                mTvTip.text = getString(R.string.modify_data_text8)
                mTvContent.text = content
                mEtContent.hint = getString(R.string.modify_data_text9)

            }
            4 ->{//Phone 电话
                mModifyTitleBar.mMainTitle.text = getString(R.string.modify_data_text21)
                mTvTip.text = getString(R.string.modify_data_text10)
                mTvContent.text = content
                mEtContent.hint = getString(R.string.modify_data_text11)

            }
            5 ->{//Email 邮箱
                mModifyTitleBar.mMainTitle.text = getString(R.string.modify_data_text22)
                mTvTip.text = getString(R.string.modify_data_text12)
                mTvContent.text = content
                mEtContent.hint = getString(R.string.modify_data_text13)

            }
            6 ->{//Position 职位
                mModifyTitleBar.mMainTitle.text = getString(R.string.modify_data_text23)
                mTvTip.text = getString(R.string.modify_data_text14)
                mTvContent.text = content
                mEtContent.hint = getString(R.string.modify_data_text15)

            }
        }
    }

    /**
     * Dispatches on the tapped view's id; only mTvCarry and mTvCountry are handled and any other
     * id is ignored.
     */
    fun click(v: View){
        when(v.id){
            R.id.mTvCarry->{
                toModify()
            }
            R.id.mTvCountry->{
                // The dialog is anchored to the bottom, spans the full screen width and dims the
                // rest of the screen with a 0.8 mask.
                val dialog = LDialog(this@ModifyCompanyActivity, R.layout.dialog_select_country)
                dialog.with().setMaskValue(0.8f).setGravity(Gravity.BOTTOM)
                    .setBgColor(resources.getColor(R.color.transparent)).setWidthPX(ScreenUtils.getScreenWidth())
                    .setAnimationsStyle(R.style.dialog_translate)
                    .show()

                val mRvCountry = dialog.getView<RecyclerView>(R.id.mRvCountry)
                mRvCountry.layoutManager = LinearLayoutManager(this@ModifyCompanyActivity)
                // Built once per dialog opening and captured by both the adapter and the item
                // listener, so a clicked position indexes the same list that is shown.
                val allLocale = getAllLocale()

                val mAdapter: BaseQuickAdapter<Locale, BaseViewHolder> =
                    object : BaseQuickAdapter<Locale, BaseViewHolder>(R.layout.item_country, allLocale) {
                        protected override fun convert(helper: BaseViewHolder, item: Locale) {
                            // Each row shows only the locale's country name, rendered in the
                            // device's default language.
                            helper.setText(R.id.mTvCountry, item.displayCountry)
                        }
                    }
                mRvCountry.adapter = mAdapter
                mAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        dialog.dismiss()
                        // Position 0 holds the entry that getAllLocale swapped to the front (CN
                        // when present); only that entry leads on to the province and city picker.
                        when(position){
                            0 ->{
                                // The country name is set before the picker opens, so it stays in
                                // place if the picker is dismissed or the asset cannot be read.
                                mTvCountry.text = allLocale[position].displayCountry
                                try {
                                    val inputStream = this@ModifyCompanyActivity.assets.open("city.json")
                                    val mProvinceList: MutableList<Province> = ArrayList()
                                    val json = ConvertUtils.toString(inputStream)
                                    // city.json is parsed as a JSON array of Province objects, and
                                    // each one carries its own cities.
                                    mProvinceList.addAll(JSON.parseArray(json, Province::class.java))
                                    val picker = AddressPicker(this@ModifyCompanyActivity, mProvinceList)
                                    picker.setShadowVisible(true)
                                    picker.setTextSizeAutoFit(false)
                                    // The county column is hidden, so the callback uses only the
                                    // province and city and ignores the county.
                                    picker.setHideCounty(true)
                                    picker.setSelectedItem("浙江省", "杭州市", "西湖区")
                                    picker.setOnAddressPickListener(object : AddressPicker.OnAddressPickListener {
                                        override fun onAddressPicked(province: Province?, city: City?, county: County?) {
                                            // The parts are joined with no separator: for example,
                                            // country name "China", then the province name, then
                                            // the city name, in one string.
                                            mTvCountry.text = allLocale[position].displayCountry + province!!.areaName + city!!.areaName
                                        }
                                    })
                                    picker.show()
                                }catch (e: Exception){}

                            }
                            else ->{mTvCountry.text = allLocale[position].displayCountry}
                        }

                    }
                })
            }
        }

    }

    private fun toModify(){
        // The text is trimmed before the check, so input of only spaces is rejected with a toast
        // and no request is sent.
        if (mEtContent.text.toString().trim().isEmpty()){
            ToastUtils.showShort(getString(R.string.modify_data_text17))
            return
        }
        // Every branch passes the stored token first and then seven strings; only the slot
        // belonging to the edited field carries text.
        when(type){
            1 ->{//Company Name 公司名称
                // The company name goes in the first field slot.
                RetrofitHelper.service.modifyMe(SPUtils.getInstance().getString("TOKEN"),
                    mEtContent.text.toString().trim(), "", "", "", "", "", "").ss1(true){
                    ToastUtils.showShort(getString(R.string.modify_data_text18))
                    finish()
                }
            }
            2 ->{//Company Address 公司地址
                // An address is sent as two parts: the country, province and city text from
                // mTvCountry in slot two, and the typed detail in slot three.
                RetrofitHelper.service.modifyMe(SPUtils.getInstance().getString("TOKEN"),
                    "", mTvCountry.text.toString().trim(), mEtContent.text.toString().trim(), "", "", "", "").ss1(true){
                    ToastUtils.showShort(getString(R.string.modify_data_text18))
                    finish()
                }
            }
            3 ->{//Contact Person 联系人
                // The contact person goes in the fourth field slot.
                RetrofitHelper.service.modifyMe(SPUtils.getInstance().getString("TOKEN"),
                    "", "", "", mEtContent.text.toString().trim(), "", "", "").ss1(true){
                    ToastUtils.showShort(getString(R.string.modify_data_text18))
                    finish()
                }
            }
            4 ->{//Phone 电话
                // The phone goes in the sixth field slot, after the position slot and ahead of
                // the e-mail.
                RetrofitHelper.service.modifyMe(SPUtils.getInstance().getString("TOKEN"),
                    "", "", "", "", "", mEtContent.text.toString().trim(), "").ss1(true){
                    ToastUtils.showShort(getString(R.string.modify_data_text18))
                    finish()
                }
            }
            5 ->{//Email 邮箱
                // The e-mail goes in the seventh and last field slot.
                RetrofitHelper.service.modifyMe(SPUtils.getInstance().getString("TOKEN"),
                    "", "", "", "", "", "", mEtContent.text.toString().trim()).ss1(true){
                    ToastUtils.showShort(getString(R.string.modify_data_text18))
                    finish()
                }
            }
            6 ->{//Position 职位
                // The position goes in the fifth field slot, not the sixth, even though its type
                // number is 6.
                RetrofitHelper.service.modifyMe(SPUtils.getInstance().getString("TOKEN"),
                    "", "", "", "", mEtContent.text.toString().trim(), "", "").ss1(true){
                    ToastUtils.showShort(getString(R.string.modify_data_text18))
                    finish()
                }
            }
        }

    }

    /**
     * 获取 Locale 列表
     */
    fun getAllLocale(): MutableList<Locale> {
        // Creates one Locale per ISO country code with an empty language, so displayCountry yields
        // a name but no language is attached.
        val list = ArrayList<Locale>()
        // Stays 0 if "CN" is not among the codes, which makes the later swap a no-op.
        var index = 0
        val countrys = Locale.getISOCountries()
        for (i in countrys.indices) {
            val locale = Locale("", countrys[i])
            list.add(locale)
            LogUtils.i("国家" + countrys[i])
            if ("CN" == countrys[i]) {
                index = i
            }
        }
        // This swap only exchanges two entries: CN moves to index 0 and the former first entry
        // takes CN's old index. All the other countries keep the order returned by
        // getISOCountries.
        Collections.swap(list, index, 0)
        LogUtils.i("国家" + list[0].displayCountry)
        return list
    }

    /**
     * This hook is left empty, as initData is below.
     */
    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        // Returns the layout whose views the synthetic mModifyTitleBar, mTvContent, mEtContent and
        // mTvCountry references point to.
        return R.layout.activity_modify_company
    }

    override fun initData() {
    }


    override fun onResume() {
        super.onResume()
        // The Umeng page session is opened here and closed in onPause, so the two calls must stay
        // paired.
        MobclickAgent.onResume(this)
    }
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
