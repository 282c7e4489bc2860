/*
 * Collects an exhibition order form, prefills it from the user's profile, and submits it with up
 * to three uploaded pictures. initData loads the salesman list and the profile. initView wires the
 * picture strip and the card-scan icon. click dispatches the submit, picture, country and salesman
 * actions by view id. Pictures picked under request code 26 are uploaded one at a time, and the
 * strings the server returns are kept in mList, which both the strip adapter and the submit call
 * read. A card picked under request code 101 is sent for recognition, and its fields overwrite the
 * form.
 */
package com.alrono.kangsaini.ui.details

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.provider.MediaStore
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
import com.chad.library.adapter.base.listener.OnItemClickListener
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
import com.alrono.kangsaini.mvp.model.bean.YewuyuanBean
import com.alrono.kangsaini.ui.me.MeWishActivity
import com.alrono.kangsaini.utils.BitmapUtils
import com.alrono.kangsaini.widget.TitleBar
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.util.Collections
import java.util.Locale

import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.qqtheme.framework.util.ConvertUtils

import com.alibaba.fastjson.JSON

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ExhibitionSubmitActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_exhibition_submit
    }

    /**
     * Holds the country text chosen in the country dialog or address picker. Submit reads this
     * text and sends a fixed default when it is blank.
     */
    var mTvExSignCountry: TextView? = null
    /**
     * Holds the chosen salesman's name. Submit sends this text as the last argument of
     * addExhibitionOrder.
     */
    private var mTvExSignYewuyuan: TextView? = null

    /**
     * Set in initView. The delete listener and the upload callback both refresh it after changing
     * mList.
     */
    private lateinit var mAdapter: PicAdapter
    private var id_2 = ""
    /**
     * Server-side picture strings returned by picUpLoad, capped at three by the picker limit and
     * the add button's visibility. The same list instance is handed to PicAdapter, so changing it
     * followed by notifyDataSetChanged updates the strip.
     */
    private var mList = mutableListOf<String>()
    /**
     * Starts the salesman request before the profile request. Each one fills its target only in
     * its own ss1 block.
     */
    override fun initData() {
        getYewuyuan()
        // Uses the token stored under "TOKEN" in SPUtils. Each profile field overwrites its form
        // view, and a null data leaves the form unchanged.
        ss1(RetrofitHelper.service.getMeData(SPUtils.getInstance().getString("TOKEN")), true) {
            it.data?.apply {
                findViewById<EditText>(R.id.mTvSignCompany).setText(companyName)
                findViewById<TextView>(R.id.mTvExSignCountry).setText(country)
                findViewById<EditText>(R.id.mTvSignAddress).setText(companyaddress)
                findViewById<EditText>(R.id.mTvSignContact).setText(contactPerson)
                findViewById<EditText>(R.id.mTvSignPosition).setText(position)
                findViewById<EditText>(R.id.mTvSignPhone).setText(phone)
                findViewById<EditText>(R.id.mTvSubmitEmail).setText(email)
            }

        }
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.mSignTitleBar).setMainTitle(getString(R.string.exhibition_order_text1))
        findViewById<TitleBar>(R.id.mSignTitleBar).setStatusBarTextColor(true)


        findViewById<RecyclerView>(R.id.mFeedbackRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ExhibitionSubmitActivity, LinearLayoutManager.HORIZONTAL, false)
            // The adapter receives mList itself rather than a copy made here, which is why later
            // edits to mList need only a notify call.
            mAdapter = PicAdapter(this@ExhibitionSubmitActivity, mList)
            adapter = mAdapter
        }
        mAdapter.addChildClickViewIds(R.id.mIvdelect)
        // Only the delete icon registered above triggers this. The size check ignores a position
        // that is already out of range.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (mList.size > position) {
                mList.removeAt(position)
                mAdapter.notifyDataSetChanged()
            }
            // Recomputes the add button's visibility after removal. For example, removing one of
            // three pictures leaves 2, so the button shows again.
            if (mList.size < 3) {
                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.VISIBLE
            } else
                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.GONE
        }

        mTvExSignCountry = findViewById(R.id.mTvExSignCountry)
        mTvExSignYewuyuan = findViewById(R.id.mTvYewuyuan)

        // Scans a business card to fill in the form
        findViewById<TitleBar>(R.id.mSignTitleBar).setOnRightSecondIconClick(View.OnClickListener {
            // Camera and storage are both requested because the picker can also capture a photo. A
            // denial only shows a toast.
            AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted {
                    selectPic1()
                }
                .onDenied {
                    ToastUtils.showShort(getString(R.string.home_sacn))
                }
                .start()
        })
    }

    /**
     * Filled by getYewuyuan and shown directly by the salesman dialog. If the dialog is opened
     * before the response arrives, the list is empty.
     */
    private var yewuyuanList = mutableListOf<YewuyuanBean>()
    /**
     * Set when a salesman is picked. Submit sends the name text, not this id.
     */
    private var yewuyuanId = ""

    /**
     * Handles clicks for the views whose ids are listed below. Any other id does nothing.
     */
    fun click(v: View) {
        when (v.id) {
            R.id.mTvSubmit -> {
                var error = ""
                // The first empty required field in the order company, address, contact, phone
                // picks the message. Position, email and remark may be blank.
                error = when {
                    findViewById<EditText>(R.id.mTvSignCompany).text.toString().trim().length == 0 -> getString(R.string.sign_up_text15)
                    findViewById<EditText>(R.id.mTvSignAddress).text.toString().trim().length == 0 -> getString(R.string.sign_up_text17)
                    findViewById<EditText>(R.id.mTvSignContact).text.toString().trim().length == 0 -> getString(R.string.sign_up_text18)
                    findViewById<EditText>(R.id.mTvSignPhone).text.toString().trim().length == 0 -> getString(R.string.sign_up_text19)
                    else -> ""
                }
                if (error.length > 0) {
                    ToastUtils.showShort(error);
                    return
                }

                // Joins the pictures with a trailing separator. For example, ["a","b"] becomes
                // "a|b|", and an empty list gives "".
                var pic = ""
                if (mList.size != 0)
                    for (s in mList) {
                        pic = "$pic$s|"
                    }
                ss1(
                    RetrofitHelper.service.addExhibitionOrder(
                        SPUtils.getInstance().getString("TOKEN"),
                        findViewById<EditText>(R.id.mTvSignCompany).text.toString().trim(),
                        mTvExSignCountry?.text.toString().trim().ifEmpty { "中国" },
                        findViewById<EditText>(R.id.mTvSignAddress).text.toString().trim(),
                        findViewById<EditText>(R.id.mTvSignContact).text.toString().trim(),
                        findViewById<EditText>(R.id.mTvSignPosition).text.toString().trim(),
                        findViewById<EditText>(R.id.mTvSignPhone).text.toString().trim(),
                        findViewById<EditText>(R.id.mTvSubmitEmail).text.toString().trim(),
                        findViewById<EditText>(R.id.mTvSignRemark).text.toString().trim(),
                        pic,
                        mTvExSignYewuyuan?.text.toString().trim()
                    ), true
                ) {

                    // Runs in the ss1 block after submit. It shows a toast, opens MeWishActivity
                    // and closes this screen, so the form cannot be sent twice from here.
                    ToastUtils.showShort(getString(R.string.intention_text24))
                    startActivity(Intent(this@ExhibitionSubmitActivity, MeWishActivity::class.java))
                    finish()
                }
            }
            R.id.mTvSelectPic -> {
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted {
                        selectPic()
                    }
                    .onDenied {
                        ToastUtils.showShort(getString(R.string.home_sacn))
                    }
                    .start()
            }
            R.id.mTvExSignCountry -> {
                // Each click builds a new bottom dialog at full screen width. The same layout is
                // reused below for salesmen.
                val countryDialog = LDialog(this, R.layout.dialog_select_country)
                countryDialog.with().setMaskValue(0.8f).setGravity(Gravity.BOTTOM).setBgColor(resources.getColor(R.color.transparent))
                    .setWidthPX(ScreenUtils.getScreenWidth())
                    .setAnimationsStyle(R.style.dialog_translate)
                    .show()

                countryDialog.getView<RecyclerView>(R.id.mRvCountry)
                    .apply {
                        layoutManager = LinearLayoutManager(this@ExhibitionSubmitActivity)
                        // China sits at index 0 after getAllLocale's swap. This is what the
                        // position == 0 branch below relies on.
                        val allLocale = getAllLocale()
                        val adapter = object : BaseQuickAdapter<Locale, BaseViewHolder>(R.layout.item_country, allLocale) {
                            override fun convert(helper: BaseViewHolder, item: Locale) {
                                helper.setText(R.id.mTvCountry, item.displayCountry)
                            }
                        }
                        this.adapter = adapter
                        adapter.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                countryDialog.dismiss()
                                // The first entry is China, which also offers a province and city choice
                                if (position == 0) {
                                    // The country is written before the picker opens. If reading
                                    // or parsing city.json throws, the empty catch keeps just the
                                    // country name.
                                    mTvExSignCountry?.setText(allLocale[position].displayCountry)
                                    try {
                                        val options = ArrayList<Province>()
                                        val cityJson = ConvertUtils.toString(assets.open("city.json"))
                                        options.addAll(JSON.parseArray(cityJson, Province::class.java))
                                        val picker = AddressPicker(this@ExhibitionSubmitActivity,
                                            options)
                                        picker.setShadowVisible(true)
                                        picker.setTextSizeAutoFit(false)
                                        // Counties are hidden, so the listener ignores its county
                                        // argument even though the preset names one.
                                        picker.setHideCounty(true)
                                        picker.setSelectedItem("浙江省", "杭州市", "西湖区")
                                        picker.setOnAddressPickListener { province, city, county ->
                                            if (mTvExSignCountry != null) {
                                                // Concatenates the names with no separator. For
                                                // example, country "China", province "Zhejiang" and
                                                // city "Hangzhou" give "ChinaZhejiangHangzhou".
                                                mTvExSignCountry!!.setText(allLocale[position].displayCountry + province.areaName + city.areaName)
                                            }
                                        }
                                        picker.show()
                                    } catch (e: Exception) {
                                    }


                                } else
                                    mTvExSignCountry?.setText(allLocale[position].displayCountry)
                            }
                        })
                    }
            }
            R.id.mTvYewuyuan -> {
                // Shows yewuyuanList as it stands when the dialog opens, with each row labelled by
                // item.name.
                val salesmanDialog = LDialog(this, R.layout.dialog_select_country)
                salesmanDialog.with().setMaskValue(0.8f).setGravity(Gravity.BOTTOM).setBgColor(resources.getColor(R.color.transparent))
                    .setWidthPX(ScreenUtils.getScreenWidth())
                    .setAnimationsStyle(R.style.dialog_translate)
                    .show()

                salesmanDialog.getView<RecyclerView>(R.id.mRvCountry)
                    .apply {
                        layoutManager = LinearLayoutManager(this@ExhibitionSubmitActivity)
                        val adapter = object : BaseQuickAdapter<YewuyuanBean, BaseViewHolder>(R.layout.item_country, yewuyuanList) {
                            override fun convert(helper: BaseViewHolder, item: YewuyuanBean) {
                                helper.setText(R.id.mTvCountry, item.name)
                            }
                        }
                        this.adapter = adapter
                        adapter.setOnItemClickListener { adapter, view, position ->
                            salesmanDialog.dismiss()
                            mTvExSignYewuyuan?.text = yewuyuanList[position].name
                            // Name and id are taken from the same position, so they always
                            // describe the same salesman.
                            yewuyuanId = yewuyuanList[position].id
                        }
                    }
            }
        }
    }

    private fun selectPic() {
        // The limit is 3 - mList.size; for example, one stored picture allows two more. Results
        // come back under request code 26 in onActivityResult.
        Matisse.from(this)
            .choose(
                MimeTypeManager.ofAll(), true
            )
            .countable(true)
            .capture(true)
            .maxSelectable(3 - mList.size)
            .captureStrategy(
                CaptureStrategy(true, Platform.getPackageName(this) + ".fileprovider")
            )
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_100))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .forResult(26)
    }

    /**
     * Allows exactly one item for the business card. Its result comes back under request code 101.
     */
    fun selectPic1() {
        Matisse.from(this)
            .choose(
                MimeTypeManager.ofAll(), true
            )
            .countable(true)
            .capture(true)
            .maxSelectable(1)
            .captureStrategy(
                CaptureStrategy(true, Platform.getPackageName(this) + ".fileprovider")
            )
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_100))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .forResult(101)
    }

    /**
     * A null Intent or a non-OK result ends handling. Request codes 26 and 101 match selectPic and
     * selectPic1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return;
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            var pic = ""
            val mSelected =
                Matisse.obtainResult(data)
            mSelected?.apply {
                // Each selected URI becomes its own multipart upload under the field name
                // "imgFile". The pic string built here is only logged.
                for (uri in mSelected) {
                    pic = "$pic$uri\n"

                    val file = UriUtils.uri2File(uri)
                    val body: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val part: MultipartBody.Part = MultipartBody.Part.createFormData("imgFile", file.name, body)
                    ss1(RetrofitHelper.service.picUpLoad(part), true) {
                        it.data?.apply {
                            mList.add(this)
                            // The add button hides at exactly three stored pictures and shows
                            // otherwise. Each upload response re-evaluates this.
                            if (mList.size==3)
                                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.GONE
                            else
                                findViewById<ImageView>(R.id.mTvSelectPic).visibility = View.VISIBLE
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
                LogUtils.i("图片" + pic)
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val mSelected =
                Matisse.obtainResult(data)
            mSelected?.apply {
                // The business card is sent as a Base64 JPEG and the recognised fields fill the form
                var bitmap = MediaStore.Images.Media.getBitmap(contentResolver, mSelected[0])
                // Only the first selected URI is read. It is encoded with arguments 80 and 1024f
                // before cardAdd is called.
                val imgBase64 = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 1024f)
                ss1(RetrofitHelper.service.cardAdd(imgBase64), true) {
                    val words = it.data?.words_result ?: return@ss1
                    // Each form field takes the first recognised value of its kind, which
                    // overwrites anything typed before; a kind the card lacks empties its field.
                    findViewById<EditText>(R.id.mTvSignCompany).setText(words.COMPANY?.firstOrNull())
                    findViewById<EditText>(R.id.mTvSignAddress).setText(words.ADDR?.firstOrNull())
                    findViewById<EditText>(R.id.mTvSignContact).setText(words.NAME?.firstOrNull())
                    findViewById<EditText>(R.id.mTvSignPosition).setText(words.TITLE?.firstOrNull())
                    findViewById<EditText>(R.id.mTvSignPhone).setText(words.MOBILE?.firstOrNull())
                    findViewById<EditText>(R.id.mTvSubmitEmail).setText(words.EMAIL?.firstOrNull())
                }
            }

        }
    }

    /**
     * Builds one country-only Locale per ISO code, labelled through displayCountry in the device's
     * language.
     */
    private fun getAllLocale(): MutableList<Locale> {
        val list: MutableList<Locale> = ArrayList()
        var indexCN = 0
        val countries: Array<String> = Locale.getISOCountries()
        for (i in countries.indices) {
            var code = countries[i]
            list.add(Locale("", code))
            LogUtils.i("国家" + code)
            // indexCN stays 0 when "CN" is missing, in which case the swap leaves the list
            // unchanged.
            if ("CN" == code) indexCN = i
        }
        // Moves China to the top of the list
        Collections.swap(list, indexCN, 0)
        LogUtils.i("国家" + list[0].displayCountry)
        return list
    }

    /**
     * Clears the list before requesting, so repeated calls do not duplicate entries. A null data
     * leaves it empty.
     */
    private fun getYewuyuan() {
        yewuyuanList.clear()
        ss1(RetrofitHelper.service.getYewuyuan(), true) {
            it.data?.apply {
                yewuyuanList.addAll(this)
            }
        }
    }

    /**
     * Paired with onPause so Umeng analytics records this screen's sessions.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Required by BaseActivity. This screen does its setup in initView and initData instead.
     */
    override fun start() {
    }
}
