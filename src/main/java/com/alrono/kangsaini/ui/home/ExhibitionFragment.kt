/*
 * Shows a scrollable list of exhibitions that a presenter loads with the stored token, always
 * asking for page 1 with size 500, on every onStart and on swipe-to-refresh. Each load's results
 * go through showData into a list shared with the adapter. Row taps open details. Taps on the
 * sign-up view branch on login state and the exhibition's zt value. A scan button launches a
 * scanner after permissions are granted, and onActivityResult dispatches the comma-separated scan
 * text by its leading number.
 */
package com.alrono.kangsaini.ui.home

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.ExhibitionAdapter
import com.alrono.kangsaini.base.BaseMvpFragment
import com.alrono.kangsaini.bean.ExhibitionMultipleItem
import com.alrono.kangsaini.constant.Constant
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.ExhibitionContract
import com.alrono.kangsaini.mvp.model.bean.ExhibitionDataBean
import com.alrono.kangsaini.mvp.presenter.ExhibitionPresenter
import com.alrono.kangsaini.ui.bofang.PlayerListActivity
import com.alrono.kangsaini.ui.details.ProductTypeActivity
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.alrono.kangsaini.ui.exhibition.SignupActivity
import com.alrono.kangsaini.ui.login.LoginActivity
import com.top.scanandphotographlibrary.scan.ScanActivity
import com.top.scanandphotographlibrary.scan.ZxingConfig
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import kotlinx.android.synthetic.main.fragment_exhibition.*

class ExhibitionFragment : BaseMvpFragment<ExhibitionContract.View, ExhibitionContract.Presenter>(), ExhibitionContract.View {

    override fun createPresenter(): ExhibitionContract.Presenter {
        return ExhibitionPresenter()
    }

    // The adapter holds this same list, so showData edits it in place and notifies, and the click
    // handlers index into it directly by adapter position.
    private val mList = mutableListOf<ExhibitionMultipleItem>()
    // When page is 1, showData clears the list before adding instead of appending.
    private var page = 1
    // The adapter is created lazily, on first access after the fragment has an activity. If no
    // activity is attached at that moment it stays null, and every later use is skipped through
    // the safe call.
    private val mAdapter: ExhibitionAdapter? by lazy {
        activity?.let { ExhibitionAdapter(it, mList) }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_exhibition
    }

    override fun initView(view: View) {
        super.initView(view)

        //设置状态栏的高度，使用沉浸式
        mExhibitionTitleBar.setTransparentStatus(true)
        //设置状态栏的字体颜色
        mExhibitionTitleBar.setStatusBarTextColor(true)

        mExhibitionRecyclerView.layoutManager = LinearLayoutManager(activity)
        mExhibitionRecyclerView.adapter = mAdapter
        // The scanner opens only when both the camera and storage groups are granted. A denial
        // shows a toast instead.
        mIvScan.setOnClickListener {
            AndPermission.with(activity)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted {
                        zxing()
                    }
                    .onDenied {
                        ToastUtils.showShort(getString(R.string.home_sacn))
                    }
                    .start()
        }

        mAdapter?.let {
            it.setOnItemClickListener { _, _, position ->
                startActivity(
                        Intent(activity, ExhibitionDetailsActivity::class.java).putExtra(
                                "EXHIBITION_ID",
                                mList[position].exhibition.id
                        )
                )
            }
            // The child click listener below fires for mTvSign only because the id is registered
            // here.
            it.addChildClickViewIds(R.id.mTvSign)
            it.setOnItemChildClickListener { _, _, position ->
                val token = SPUtils.getInstance().getString("TOKEN")
                // The checks run in order: a missing or empty token goes to login before zt is
                // looked at. Then zt 0 shows one toast, zt 1 opens sign-up with the exhibition id,
                // and any other zt shows a different toast.
                if (token.isNullOrEmpty()) {
                    startActivity(
                            Intent(
                                    activity,
                                    LoginActivity::class.java
                            )
                    )
                } else if (mList[position].exhibition.zt == 0) {
                    ToastUtils.showShort(getString(R.string.toast_text1))
                } else if (mList[position].exhibition.zt == 1) {
                    startActivity(
                            Intent(
                                    activity,
                                    SignupActivity::class.java
                            ).putExtra(
                                    "EXHIBITION_ID",
                                    mList[position].exhibition.id
                            )
                    )
                } else {
                    ToastUtils.showShort(getString(R.string.exhibition_xin_text3))
                }
            }
        }

        swipeHome.setOnRefreshListener {
            // This is the same request as onStart, so a refresh reloads page 1 with up to 500
            // items.
            mPresenter?.getExhibition(SPUtils.getInstance().getString("TOKEN"), 1, 500)
            swipeHome.isRefreshing = false
        }

        mTvLive.setOnClickListener {
            startActivity(Intent(activity, PlayerListActivity::class.java))
        }
    }

    override fun lazyLoad() {
    }

    override fun onStart() {
        super.onStart()
        // Because loading happens here rather than in lazyLoad, the list is refetched each time
        // the fragment starts again, for example after returning from details or sign-up.
        mPresenter?.getExhibition(SPUtils.getInstance().getString("TOKEN"), 1, 500)
    }

    fun zxing() {
        val intent = Intent(activity, ScanActivity::class.java)
        val config = ZxingConfig()
        config.isFullScreenScan = false//是否全屏扫描，设为false则只会在扫描框中扫描
        intent.putExtra("zxingConfig", config)
        val tip = SPUtils.getInstance().getString("scantip")
        if (tip.isNullOrEmpty()) {
            intent.putExtra("scantip", true)
        } else {
            intent.putExtra("scantip", false)
        }
        SPUtils.getInstance().put("scantip", "anzhuang")
        // The request code is the one matched in onActivityResult.
        startActivityForResult(intent, Constant.REQUEST_CODE_SCAN)
    }

    // Index 0 of each batch becomes FIRST_TYPE and the rest become SECOND_TYPE. For example, three
    // beans give FIRST, SECOND, SECOND.
    override fun showData(data: List<ExhibitionDataBean>) {
        if (page == 1) {//请求第一页
            mList.clear()
        }
        data.forEachIndexed { index, bean ->
            if (index == 0) {
                mList.add(ExhibitionMultipleItem(ExhibitionMultipleItem.FIRST_TYPE, bean))
            } else {
                mList.add(ExhibitionMultipleItem(ExhibitionMultipleItem.SECOND_TYPE, bean))
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果
        if (requestCode == Constant.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            val content: String = data.getStringExtra("codedContent")
            // Text without a comma is ignored. Since toIntOrNull returns null for a non-numeric
            // prefix, such text matches neither branch. For example, "2,abc" sends "abc" to
            // getKXOrder, and the ss1 callback shows a toast. "3,17" opens ProductTypeActivity
            // with CLASS_ID "17" and the scan class type.
            if (content.contains(",")) {
                val strings = content.split(",")
                if (strings[0].toIntOrNull() == 2) {
                    RetrofitHelper.service.getKXOrder(SPUtils.getInstance().getString("TOKEN"), strings[1])
                            .ss1(true) {
                                ToastUtils.showShort(getString(R.string.home_text2))
                            }
                } else if (strings[0].toIntOrNull() == 3) {
                    val intent = Intent(activity, ProductTypeActivity::class.java)
                    intent.putExtra("CLASS_ID", strings[1])
                    intent.putExtra("CLASS_TYPE", Constant.CLASS_SCAN)
                    startActivity(intent)
                }
            }
        }
        val cr = activity?.contentResolver
        //读取所选图片的路径
        if (requestCode == Constant.IMAGE_CODE) {
            try {
                val uri = data!!.data
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = cr?.query(uri!!, proj, null, null, null)
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                val path = cursor.getString(column_index)
                cursor.close()
            } catch (e: Throwable) {
            }
        }
    }

}
