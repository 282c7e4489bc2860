/*
 * Lists company news vertically, laying out the first entry differently from the rest, and opens
 * the news detail screen when an entry is tapped. initView reads the arguments and wires the list,
 * the tap handler and pull-to-refresh. lazyLoad shows the loading state and asks the presenter for
 * data, which comes back through showCompany. The adapter shares mList, so showCompany rebuilds
 * that list in place and then notifies.
 */
package com.alrono.kangsaini.ui.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.CompanyAdapter
import com.alrono.kangsaini.base.BaseMvpFragment
import com.alrono.kangsaini.bean.NewsMultipleItem
import com.alrono.kangsaini.mvp.contract.CompanyContract
import com.alrono.kangsaini.mvp.model.bean.CompanyDataBean
import com.alrono.kangsaini.mvp.presenter.CompanyPresenter
import com.alrono.kangsaini.ui.details.NewsDetailsActivity
import kotlinx.android.synthetic.main.fragment_company.view.*

class CompanyFragment : BaseMvpFragment<CompanyContract.View, CompanyContract.Presenter>(), CompanyContract.View {

    private val mList = mutableListOf<NewsMultipleItem>()
    private var newsId: String = ""
    private var name = ""
    // The adapter is created on first access in initView, after name has been read from the
    // arguments, so it receives that value rather than the empty default.
    private val mAdapter by lazy {
        activity?.let { CompanyAdapter(it, mList, name) }
    }

    override fun createPresenter(): CompanyContract.Presenter {
        return CompanyPresenter()
    }


    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = requireView().multiple_status_view
        newsId = arguments?.getString("NEWS_ID") ?: ""
        name = arguments?.getString("NEWS_NAME") ?: ""
        requireView().mCompanyRecyclerView.run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, NewsDetailsActivity::class.java)
                .putExtra("NEWS_DETAILS_ID", mList[position].news.id)
            startActivity(intent)
        }
        requireView().swipeHome.setOnRefreshListener {
            lazyLoad()
            // The refresh spinner is hidden immediately, because the status view's loading state
            // covers the wait.
            requireView().swipeHome.isRefreshing = false
        }

    }


    override fun lazyLoad() {
        mLayoutStatusView?.showLoading()
        mPresenter?.getCompany(1, 500)
    }

    override fun doReConnected() {
        if (mList.size == 0)//只有当没有数据的时候才需响应点击事件～
            super.doReConnected()
    }


    override fun showCompany(data: List<CompanyDataBean>) {
        mList.clear()
        // The status view is switched before the rows are rebuilt, and nothing changes when no
        // adapter exists.
        if (mAdapter != null) {
            if (data.isEmpty())
                mLayoutStatusView?.showEmpty()
            else
                mLayoutStatusView?.showContent()
        }
        // Only index 0 becomes FIRST_TYPE, so three items give FIRST, SECOND, SECOND, and an empty
        // list adds nothing.
        for (i in 0 until data.size) {
            if (i == 0) {
                mList.add(NewsMultipleItem(NewsMultipleItem.FIRST_TYPE, data[i]))
            } else {
                mList.add(NewsMultipleItem(NewsMultipleItem.SECOND_TYPE, data[i]))
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_company
    }

}
