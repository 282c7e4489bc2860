/*
 * Shows news categories as tabs above a view pager. lazyLoad fetches the category list, appends it
 * to mList and only then attaches the adapter. The adapter is built lazily from that same list and
 * the child fragment manager. initView links the tabs and the pager in both directions, so swiping
 * moves the tab and tapping a tab moves the page.
 */
package com.alrono.kangsaini.ui.home

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.NewsViewPagerAdapter
import com.alrono.kangsaini.base.BaseFragment
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.HttpResult
import com.alrono.kangsaini.mvp.model.bean.NewsDataBean
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment : BaseFragment() {
    // Passed to the adapter when the adapter is first created, so it must be filled before that
    // happens.
    private val mList: MutableList<NewsDataBean> = arrayListOf()
    // First accessed in lazyLoad, after the list has been filled.
    private val mAdapter: NewsViewPagerAdapter by lazy {
        NewsViewPagerAdapter(mList, childFragmentManager)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_news
    }

    override fun initView(view: View) {
        mNewsTitleBar.setTransparentStatus(true)
        mNewsTitleBar.setStatusBarTextColor(true)
        // Hands the layout's status view to the base class field.
        mLayoutStatusView = multiple_status_view
        mNewsViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mNewsTabLayout))
        mNewsTabLayout.setupWithViewPager(mNewsViewPager)
        mNewsTabLayout.addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(mNewsViewPager)
        ) //TabLayout条目的点击事件监听器
        // Also moves the pager to the selected tab's position.
        mNewsTabLayout.addOnTabSelectedListener(onTabSelectedListener)

    }

    override fun lazyLoad() {
        RetrofitHelper.service.getNewsData().ss1(true) { it: HttpResult<List<NewsDataBean>> ->
            val dataBeans: List<NewsDataBean>? = it.data
            // A null response leaves the pager with no adapter and no pages.
            if (dataBeans != null) {
                // Appends to whatever the list already holds.
                mList.addAll(dataBeans)
                // The offscreen limit set to the page count keeps every page's fragment alive
                // while switching.
                mNewsViewPager.adapter = mAdapter
                //防止切换过程销毁Fragment
                mNewsViewPager.offscreenPageLimit = mList.size
            }
        }
    }


    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab is ignored.
            if (tab != null) {
                mNewsViewPager.currentItem = tab.position
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

    }
}
