package com.alrono.kangsaini.ui.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.SearchContentAdapter
import com.alrono.kangsaini.adapter.SearchWordAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.constant.Constant
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.SearchDataBean
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Hot words from the server, and the products whose names match a keyword; a result opens its
 * details.
 */
class SearchActivity : BaseActivity() {

    private val mWords: MutableList<String> = ArrayList()
    private val mResults: MutableList<SearchDataBean> = ArrayList()
    private val mWordAdapter by lazy { SearchWordAdapter(this, mWords) }
    private val mContentAdapter by lazy { SearchContentAdapter(this, mResults) }

    override fun attachLayoutRes(): Int = R.layout.activity_search

    override fun initView() {
        mSearchTitle.setStatusBarTextColor(true)
        mRvSearchWord.layoutManager = LinearLayoutManager(this)
        mRvSearchWord.adapter = mWordAdapter
        mWordAdapter.setOnItemClickListener { _, _, position ->
            mEtSearch.setText(mWords[position])
            search()
        }
        mRvSearchContent.layoutManager = LinearLayoutManager(this)
        mRvSearchContent.adapter = mContentAdapter
        mContentAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ProductDetailsActivity::class.java)
                .putExtra(Constant.PRODUCT_ID, mResults[position].id))
        }
    }

    override fun initData() {}

    override fun start() {
        RetrofitHelper.service.getSearchWord().ss1 {
            mWords.clear()
            mWords.addAll(listOf(it.data.HotSearchComponent, it.data.HotSearchBrand, it.data.HotSearchType))
            mWordAdapter.notifyDataSetChanged()
        }
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvSearch -> search()
        }
    }

    private fun search() {
        RetrofitHelper.service.getSearchData(mEtSearch.text.toString().trim()).ss1(true) {
            mResults.clear()
            mResults.addAll(it.data)
            mContentAdapter.notifyDataSetChanged()
            mRvSearchWord.visibility = View.GONE
            mTvNoData.visibility = if (mResults.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
