/*
 * Shows product classes in two levels: lazyLoad fetches the top-level classes into mFirstList and
 * a spinner, and each spinner choice calls getFirstData with that class's id. getFirstData removes
 * the current child fragments, then fetches the second-level classes for the id. It rebuilds the
 * ViewPager adapter from mViewPagerList and links the tabs and pager both ways. Spinner positions
 * line up with mFirstList indices.
 */
package com.alrono.kangsaini.ui.home

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.ProductViewPagerAdapter
import com.alrono.kangsaini.base.BaseFragment
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.ProductDataBean
import com.alrono.kangsaini.mvp.model.bean.ProductFirstDataBean
import kotlinx.android.synthetic.main.fragment_product.*

class ProductFragment : BaseFragment() {

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_product
    }

    // Spinner position N maps to mFirstList[N], because the spinner labels are built from this
    // list in the same order.
    var mFirstList = mutableListOf<ProductDataBean>()
    // Backs the ViewPager adapter. It is cleared and refilled on each second-level response.
    private var mViewPagerList = mutableListOf<ProductFirstDataBean>()

    override fun initView(view: View) {
        mProductTitleBar.setTransparentStatus(true)
        mProductTitleBar.setStatusBarTextColor(true)
        mLayoutStatusView = multiple_status_view
        setOnClick()
    }

    private fun setOnClick() {
        mIvsearch.setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
    }

    override  fun lazyLoad() {
            RetrofitHelper.service.getProductData().ss1(true) {
                it.data?.let { data ->
                    mFirstList.addAll(data)
                    val mSpinnerList = mutableListOf<String>()

                    for (bean in mFirstList) {
                        mSpinnerList.add(bean.name)
                    }
                    // Loads the first class's pages at once to match setSelectedIndex(0) below.
                    // This needs data to hold at least one class, since index 0 is read.
                    getFirstData(mFirstList[0].id)
                    mSpinnerTime.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333))
                    mSpinnerTime.attachDataSource(mSpinnerList)
                    mSpinnerTime.setSelectedIndex(0)

                    // The position is used directly as an index into mFirstList to pick the class
                    // id.
                    mSpinnerTime.setOnSpinnerItemSelectedListener { spinner, view, position, id ->
                        getFirstData(mFirstList[position].id)
                    }
                    mSpinnerTime.setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.transparent
                        )
                    )
                }
            }
    }

    internal fun getFirstData(classId: String) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        val fragments = fm.fragments

        // Drop the pages of the previously selected class before loading the new one
        if (fragments != null) {
            for (f in fragments) {
                transaction.remove(f)
            }
            transaction.commit()
        }

        // The removal above is only committed, not executed at once; the request then runs with
        // the new classId.
        RetrofitHelper.service.getProductFirstData(classId)
            .ss1(true) {
                // The list is cleared before the null check, so a response with null data leaves
                // it empty and the existing adapter untouched.
                mViewPagerList.clear()
                it.data?.let { apiResult ->
                    mViewPagerList.addAll(apiResult.secondClass)
                    // The previous class's listeners go before this class's are added.
                    mProductViewPager.clearOnPageChangeListeners()
                    mProductTabLayout.clearOnTabSelectedListeners()
                    mProductViewPager.addOnPageChangeListener(
                        TabLayout.TabLayoutOnPageChangeListener(
                            mProductTabLayout
                        )
                    )
                    mProductViewPager.adapter =
                        ProductViewPagerAdapter(mViewPagerList, childFragmentManager)
                    // Saves the second-level list's toString form in shared preferences under the
                    // "chanping" key.
                    SPUtils.getInstance().put("chanping", apiResult.secondClass.toString())
                    // Keeps all pages alive: for example, 4 second-level classes give a limit of
                    // 5, more than the number of pages.
                    mProductViewPager.offscreenPageLimit = apiResult.secondClass.size + 1
                    mProductTabLayout.setupWithViewPager(mProductViewPager)
                    // Tab selection drives the pager, while the page-change listener added above
                    // drives the tabs.
                    mProductTabLayout.addOnTabSelectedListener(
                        TabLayout.ViewPagerOnTabSelectedListener(
                            mProductViewPager
                        )
                    )
                    mProductTabLayout.addOnTabSelectedListener(onTabSelectedListener)
                }
            }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        // A null tab is ignored; otherwise the pager moves to the tab's index.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                mProductViewPager.currentItem = it.position
            }
        }
    }
}
