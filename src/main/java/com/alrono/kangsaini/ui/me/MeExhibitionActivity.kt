/*
 * Lists the user's exhibitions, fetched with the saved TOKEN, in a RecyclerView whose adapter is
 * built over mList itself. A response adds rows by appending to mList and calling
 * notifyDataSetChanged. A tap opens MeExhibitionDetailsActivity with the tapped item's id and
 * ISsatus. The status view shows loading until the response arrives, and mTvNoData covers the case
 * where nothing is returned.
 */
package com.alrono.kangsaini.ui.me

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.MeExhibitionAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.MeExhibitionBean
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_me_wish.*

class MeExhibitionActivity : BaseActivity() {

    // The adapter holds this same list instance, so changing it and then notifying the adapter is
    // what updates the rows.
    private val mList: MutableList<MeExhibitionBean> = mutableListOf()

    private val mAdapter by lazy {
        MeExhibitionAdapter(this,mList)
    }

    override fun initView() {
        mWishTitle.setStatusBarTextColor(true)
        mWishTitle.mMainTitle.text = getString(R.string.me_exhibition)
        mLayoutStatusView = multiple_status_view
        mWishRecyclerView.layoutManager = LinearLayoutManager(this)
        mWishRecyclerView.adapter = mAdapter
        mAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
        // position indexes mList directly, which only works because the adapter was built over
        // that same list.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this,MeExhibitionDetailsActivity::class.java).apply {
                putExtra("ME_EXHIBITION_ID",mList[position].id)
                putExtra("ISsatus",mList[position].ISsatus)
            })
        }

    }

    override fun attachLayoutRes() = R.layout.activity_me_wish

    override fun initData() {

    }

    override fun start() {
        // The ?. skips the call if initView has not yet assigned mLayoutStatusView.
        mLayoutStatusView?.showLoading()
        RetrofitHelper.service.getMeExhibitionData(SPUtils.getInstance().getString("TOKEN")).ss1(true){
            // Content is shown on every response, even an empty one, and mTvNoData then decides
            // what the user sees.
            mLayoutStatusView?.showContent()
            it.data?.let {
                // Each response appends to whatever mList already holds.
                mList.addAll(it)
                mAdapter?.notifyDataSetChanged()
            }
            // isNullOrEmpty treats null data and an empty list the same way, and in both cases
            // shows mTvNoData.
            if(it.data.isNullOrEmpty()){
                mTvNoData.visibility = View.VISIBLE
            }else{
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

}
