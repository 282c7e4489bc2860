/*
 * Shows a vertical list of live streams fetched from the server and opens the tapped one in
 * PLMediaPlayerActivity. initView binds the adapter to mList and sets the click handler. start
 * loads the list into mList. The click handler reads the stream URL from mList by the tapped
 * position, so the adapter and the handler must share one list in the same order.
 */
package com.alrono.kangsaini.ui.bofang

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.MePlayerListAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.LaLiuList
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_player_list.*

class PlayerListActivity : BaseActivity() {
    private val mList: MutableList<LaLiuList> = mutableListOf()
    // Built lazily on first use in initView and holding the same mList instance, so the addAll in
    // start followed by notifyDataSetChanged is enough to refresh the rows.
    private val mAdapter by lazy { MePlayerListAdapter(this, mList) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_player_list
    }

    override fun initView() {
        mPlayerListTitle.setStatusBarTextColor(true)
        mPlayerListTitle.mMainTitle.text = getString(R.string.zhibo_text6)
        this.mLayoutStatusView = multiple_status_view
        mPlayerListRecyclerView.layoutManager = LinearLayoutManager(this)
        mPlayerListRecyclerView.adapter = mAdapter
        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
        // The position is an index into mList, which is the list the adapter draws, so row 0 opens
        // mList[0].rtmpUrl.
        mAdapter.setOnItemClickListener { _, _, position ->
            //接收端，选择直播流地址后播放
            val intent = Intent(this, PLMediaPlayerActivity::class.java)
            intent.putExtra("videoPath", mList[position].rtmpUrl)
            // All flags are passed as extras to PLMediaPlayerActivity, which reads them by these
            // exact keys, so renaming a key here means it must also change there.
            intent.putExtra("mediaCodec", 1)
            intent.putExtra("liveStreaming", 1)
            intent.putExtra("cache", false)
            intent.putExtra("loop", false)
            intent.putExtra("video-data-callback", false)
            intent.putExtra("audio-data-callback", false)
            intent.putExtra("disable-log", false)
            this.startActivity(intent)
        }
    }

    override fun initData() {}

    override fun start() {
        mLayoutStatusView?.showLoading()
        // The status view starts in its loading state and switches to content inside the success
        // callback, before the empty check decides whether the no-data text shows.
        RetrofitHelper.service.getPlayerList().ss1(isLoading = true) {
            mLayoutStatusView?.showContent()
            it.data?.let { rooms ->
                mList.addAll(rooms)
                mAdapter.notifyDataSetChanged()
            }
            // This check runs even when data is null, so a null payload with an empty list
            // still shows the no-data text.
            if (mList.size == 0) {
                mTvNoData.visibility = View.VISIBLE
            } else {
                mTvNoData.visibility = View.GONE
            }
        }
    }

    // Umeng analytics pairs onResume and onPause calls to time how long this page is shown, so
    // each override keeps its call after super.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
