/*
 * Shows a home screen with a banner row, then one row per home-data entry, in a vertically paged
 * list, plus scan, customer-service and search buttons. lazyLoad, which also runs on
 * pull-to-refresh, asks the presenter for banners and fetches the user's profile. showHomeBanner
 * then clears the shared mList, asks for the home data and puts the banner item first;
 * showHomeData appends one row per entry and refreshes the adapter. The scanner opens from the
 * scan button once the user is signed in and has granted permissions, and its result comes back
 * through onActivityResult.
 */
package com.alrono.kangsaini.ui.home

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.constant.Constant
import com.alrono.kangsaini.adapter.HomeFragmentAdapter
import com.alrono.kangsaini.base.BaseMvpFragment
import com.alrono.kangsaini.bean.HomeMultipleItem
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.HomeFragmentContract
import com.alrono.kangsaini.mvp.model.bean.HomeBannerBean
import com.alrono.kangsaini.mvp.presenter.HomeFragmentPresenter
import com.alrono.kangsaini.ui.details.ExhibitionOrderActivity
import com.alrono.kangsaini.ui.details.NewsDetailsActivity
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.alrono.kangsaini.ui.login.LoginActivity
import com.top.scanandphotographlibrary.scan.ScanActivity
import com.top.scanandphotographlibrary.scan.ZxingConfig
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseMvpFragment<HomeFragmentContract.View, HomeFragmentContract.Presenter>(),
    HomeFragmentContract.View {

    // The adapter reads this list directly. Index 0 holds the banner item and each later index
    // holds one home-data entry, so click positions map straight onto it.
    private val mList = mutableListOf<HomeMultipleItem>()
    private val mBannerList = mutableListOf<HomeBannerBean>()

    // Built on first access. It stays null if the fragment has no activity at that moment, and
    // every later use goes through ?., so nothing is wired up in that case.
    private val homeFragmentAdapter: HomeFragmentAdapter? by lazy {
        activity?.let { HomeFragmentAdapter(it, mList) }
    }

    // Clears the list on every banner load so that a refresh doesn't stack old rows. The adapter
    // isn't notified here; the new rows show once showHomeData calls notifyDataSetChanged.
    override fun showHomeBanner(data: List<HomeBannerBean>) {
        mList.clear()
        mPresenter?.getHomeData("")
        mList.add(HomeMultipleItem(HomeMultipleItem.FIRST_TYPE, data))
    }

    override fun createPresenter(): HomeFragmentContract.Presenter = HomeFragmentPresenter()

    override fun initView(view: View) {
        super.initView(view)
        mHomeTitleBar.setTransparentStatus(true) //设置背景隐藏

        mHomeTitleBar.setStatusBarTextColor(true)
        // A refresh restarts the whole load. The spinner is hidden at once, not when the data
        // arrive.
        swipeHome.setOnRefreshListener {
            lazyLoad()
            swipeHome.isRefreshing = false
        }
        mHomeRecyclerView.layoutManager = LinearLayoutManager(activity)
        mHomeRecyclerView.adapter = homeFragmentAdapter

        //限制recyclerview每次滑动一页
        val pagerSnapHelper = PagerSnapHelper()
        // With the snap helper, each fling settles on a single item, so each row behaves like a
        // page.
        pagerSnapHelper.attachToRecyclerView(mHomeRecyclerView)
        mHomeRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is enabled only at the very top of the list, where the first
                // child's top is at or below 0 and the list can't scroll further up. An empty list
                // counts as being at the top.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                swipeHome.isEnabled =
                    topRowVerticalPosition >= 0 && !recyclerView.canScrollVertically(-1)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        homeFragmentAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Position 0 is the banner row and isn't opened from here. Each later row holds
                // exactly one banner bean, read at index 0.
                if (position > 0) {
                    val info: HomeBannerBean? = mList.get(position).banners[0]
                    if (!info?.linkId.isNullOrEmpty()) {
                        // linkType picks the screen: 1 opens the exhibition screen, 2 the product
                        // screen and 3 the news screen, each given linkId. Any other type, or an
                        // empty linkId, does nothing.
                        if (info?.linkType == 1) {
                            startActivity(
                                Intent(
                                    activity,
                                    ExhibitionDetailsActivity::class.java
                                ).putExtra(
                                    "EXHIBITION_ID", info.linkId
                                )
                            )
                        } else if (info?.linkType == 2) {
                            startActivity(
                                Intent(
                                    activity,
                                    ProductDetailsActivity::class.java
                                ).putExtra(
                                    "PRODUCT_ID",
                                    info.linkId
                                )
                            )
                        } else if (info?.linkType == 3) {
                            startActivity(
                                Intent(
                                    activity,
                                    NewsDetailsActivity::class.java
                                ).putExtra("NEWS_DETAILS_ID", info.linkId)
                            )
                        }
                    }
                }
            }
        })
        setOnClick()

        mHomeRecyclerView.setNestedScrollingEnabled(false);

        mHomeRecyclerView.setFocusable(false)

    }

    /**
     * 点击事件
     */
    private fun setOnClick() {
        // Scanning needs a saved token. Without one, the login screen opens instead.
        mIvScan.setOnClickListener {
            val token = SPUtils.getInstance().getString("TOKEN")
            if (token.isNullOrEmpty()) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else {
                // Both the camera and the storage permission groups must be granted before the
                // scanner starts. A denial only shows a toast.
                AndPermission.with(activity)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted {
                        // 进入到这里代表权限被授予。
                        zxing()
                    }
                    .onDenied {
                        ToastUtils.showShort(getString(R.string.home_sacn))
                    }
                    .start()
            }
        }
        mIvService.setOnClickListener {
            // The customer-service screen gets the saved nickname as its customized id and the
            // saved avatar, with a fixed image used when no avatar is stored.
            val clientInfo = HashMap<String, String>()
            val avator = if (SPUtils.getInstance().getString("Avator").isNullOrEmpty()) "http://assets.example/upload/20200923072525_2851.png"
            else SPUtils.getInstance().getString("Avator")
            clientInfo["avatar"] = avator
            startActivity(MQIntentBuilder(activity)
                .setCustomizedId(SPUtils.getInstance().getString("NICKNAME"))
                .setClientInfo(clientInfo).build())
        }
        mTvSearch.setOnClickListener {
            startActivity(Intent(App.context, SearchActivity::class.java))
        }

    }


    // Opens the scanner in non-full-screen mode. The scantip flag is true only while no "scantip"
    // value is saved. That value is written just before launch, so every later scan passes false.
    fun zxing() {
        //扫码
        val zxingConfig = ZxingConfig()
        zxingConfig.isFullScreenScan = false
        // 打开扫码界面
        val intent = Intent(activity, ScanActivity::class.java)
        intent.putExtra("zxingConfig", zxingConfig)
        val scantip = SPUtils.getInstance().getString("scantip")
        if (scantip.isNullOrEmpty()) {
            //第一次扫码
            intent.putExtra("scantip", true)
        } else {
            intent.putExtra("scantip", false)
        }
        SPUtils.getInstance().put("scantip", "anzhuang")
        startActivityForResult(intent, Constant.REQUEST_CODE_SCAN)
    }


    // Runs on the first display and on every pull-to-refresh. The banner reply comes back through
    // showHomeBanner, which in turn starts the home-data request.
    override fun lazyLoad() {
        mPresenter?.getHomeBanner()
        ss1(RetrofitHelper.service.getMeData(SPUtils.getInstance().getString("TOKEN")), true) {
            // Saves the avatar and the name for the customer-service button. The values are left
            // unchanged when the response has no data.
            if (it.data != null) SPUtils.getInstance().put("Avator", it.data?.avator)
            if (it.data != null) SPUtils.getInstance().put(Constant.NICKNAME, it.data?.name)
        }
    }

    // Wraps each bean in its own one-element list, so every entry becomes a separate SECOND_TYPE
    // row. For example, three beans add rows 1 to 3 after the banner. This method only appends;
    // the clearing happens in showHomeBanner.
    override fun showHomeData(data: List<HomeBannerBean>) {
        for (bean in data) {
            val list = mutableListOf<HomeBannerBean>()
            list.add(bean)
            mList.add(HomeMultipleItem(HomeMultipleItem.SECOND_TYPE, list))
        }
        homeFragmentAdapter?.notifyDataSetChanged()
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_home

    // Handles two kinds of result: a scan result, and a picked image identified by
    // Constant.IMAGE_CODE.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code matches the scanner launched in zxing().
        if (requestCode == Constant.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The scanner returns its decoded text under "codedContent".
                val stringExtra = it.getStringExtra("codedContent")
                LogUtils.i("核销${stringExtra}")
                var type: String = ""
                var value: String = ""
                // Scanned text is expected as "type,value". For example, "2,A17" confirms order
                // A17 and shows a toast, and "3,A17" opens the exhibition order screen with A17.
                // Text without a comma, or whose first field is no number, is ignored, and only the
                // first two fields are read.
                if (stringExtra?.contains(",")!!) {
                    // A comma ensures the split gives at least two parts, so index 1 always
                    // exists. For "2," the value passed on is an empty string.
                    val split = stringExtra.split(",")
                    type = split[0]
                    value = split[1]
                    if (type.toIntOrNull() == 2) {
                        // Sends the saved token together with the scanned value. The toast is
                        // shown from the block passed to ss1 for this request.
                        ss1(RetrofitHelper.service.getKXOrder(SPUtils.getInstance()
                            .getString("TOKEN"), value), true) {
                            ToastUtils.showShort(getString(R.string.home_text2))
                        }
                    } else if (type.toIntOrNull() == 3) {
                        // The scanned value is handed to the exhibition order screen under the
                        // "PRODUCT_ID" key.
                        startActivity(
                            Intent(activity, ExhibitionOrderActivity::class.java).putExtra(
                                "PRODUCT_ID", value
                            )
                        )
                    }
                }
            }
        }

        // Runs separately from the scan branch above. It reads the file path from the DATA column
        // of the first row returned for the picked image's uri. Any failure along the way, such as
        // missing data, a null cursor or an empty result, is caught and dropped, so the user sees
        // nothing.
        val resolver: ContentResolver? = activity?.contentResolver
        if (requestCode == Constant.IMAGE_CODE) {
            try {
                // 获得图片的uri
                val originalUri = data!!.data
                // 获取图片的绝对路径
                var proj = arrayOf(MediaStore.Files.FileColumns.DATA)
                var cursor = resolver?.query(originalUri!!, proj, null, null, null)
                val image_path: String
                var column_index =
                    cursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                cursor.moveToFirst()
                image_path = cursor.getString(column_index)
                cursor.close()
            } catch (e: Throwable) {
            }
        }
    }


}
