/*
 * Lists the user's letters and opens one on tap. start shows the loading state, requests
 * getLetterData with the stored TOKEN, appends the LetterBean results to mList and refreshes
 * MeLetterAdapter, which reads that same list. A tap reads the item at the clicked position back
 * from mList and passes its id, title and date part to LetterDetailsActivity. Back navigation is
 * left to the default behaviour.
 */
package com.alrono.kangsaini.ui.me

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.MeLetterAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.LetterBean
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_me_wish.*

class MeLetterActivity : BaseActivity() {

    private val mList: MutableList<LetterBean> = ArrayList()

    private val mAdapter by lazy { MeLetterAdapter(this, mList) }

    override fun start() {
        mLayoutStatusView?.showLoading()
        RetrofitHelper.service.getLetterData(SPUtils.getInstance().getString("TOKEN"))
                .ss1(true) {
                    mLayoutStatusView?.showContent()
                    // Results are appended without clearing mList, so a second load would
                    // duplicate entries.
                    it.data?.let { letters ->
                        mList.addAll(letters)
                        mAdapter.notifyDataSetChanged()
                    }

                    // An empty result shows mTvNoData and leaves the list blank, while any items
                    // hide it.
                    if (it.data.size == 0) {
                        mTvNoData.visibility = View.VISIBLE
                        return@ss1
                    } else {
                        mTvNoData.visibility = View.GONE
                    }
                }
    }

    override fun initData() {
    }

    override fun initView() {
        mWishTitle.setStatusBarTextColor(true)
        mWishTitle.mMainTitle.text = getString(R.string.letter_text1)
        mLayoutStatusView = multiple_status_view

        mWishRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@MeLetterActivity)
            adapter = mAdapter
        }

        //开启默认动画
        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)

        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, LetterDetailsActivity::class.java)
            // position indexes mList directly, which holds because the adapter was built on this
            // same list.
            intent.putExtra("LETTER_ID", mList[position].id)
            intent.putExtra("LETTER_NAME", mList[position].title)
            // Keeps only the text before the first space, so "A B" gives "A", and a createTime
            // with no space is passed whole.
            intent.putExtra("time", mList[position].createTime.split(" ")[0])
            this.startActivity(intent)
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
