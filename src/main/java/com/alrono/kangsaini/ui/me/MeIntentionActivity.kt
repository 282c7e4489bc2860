/*
 * Shows the signed-in user's intention list: getData sends the stored TOKEN to the meIntetion
 * endpoint, appends the returned MeIntentionBean items to mList and refreshes WishAdapter, which
 * is bound to that same list. initView assigns the status view and the adapter that the response
 * callback later drives. Back press and the title's left icon both relaunch MainActivity in a
 * fresh task with "from" set to 1, instead of popping back to the previous screen.
 */
package com.alrono.kangsaini.ui.me

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alrono.kangsaini.MainActivity
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.WishAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.MeIntentionBean
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_me_wish.*

class MeIntentionActivity : BaseActivity() {

    // Shared backing list for the adapter, which holds this same reference, so changes appear only
    // after notifyDataSetChanged.
    private val mList: MutableList<MeIntentionBean> = ArrayList()

    private val mAdapter by lazy { WishAdapter(this, mList) }

    override fun start() {
    }

    override fun initData() {
        getData()
    }

    override fun initView() {
        mWishTitle.setStatusBarTextColor(true)
        mWishTitle.mMainTitle.text = getString(R.string.wish_text2)
        // The status view is assigned here, and the safe calls in getData do nothing while it is
        // still null.
        mLayoutStatusView = multiple_status_view

        mWishRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@MeIntentionActivity)
            adapter = mAdapter
        }

        //开启默认动画
        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)

        mWishTitle.setOnLeftIconClick {
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK combined with NEW_TASK wipes the current task, so MainActivity becomes
            // its only activity rather than returning to whatever opened this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("from", 1)
            this.startActivity(intent)
            finish()
        }
    }

    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("from", 1)
        this.startActivity(intent)
        finish()
    }

    /**
     * 获取意向
     */
    private fun getData() {
        mLayoutStatusView?.showLoading()
        RetrofitHelper.service.meIntetion(SPUtils.getInstance().getString("TOKEN"))
                .ss1(true) {
                    mLayoutStatusView?.showContent()
                    // Items are appended without clearing mList, so each load adds to whatever is
                    // already shown.
                    it.data?.let { orders ->
                        mList.addAll(orders)
                        mAdapter.notifyDataSetChanged()
                    }

                    // isNullOrEmpty treats a null data list and an empty one alike, and shows
                    // mTvNoData in both cases.
                    if (it.data.isNullOrEmpty()) {
                        mTvNoData.visibility = View.VISIBLE
                        return@ss1
                    } else {
                        mTvNoData.visibility = View.GONE
                    }
                }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_me_wish
}
