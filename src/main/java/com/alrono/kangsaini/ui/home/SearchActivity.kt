/*
 * Product search screen: start loads the hot words into a three-column grid, and search sends the
 * trimmed text of mEtSearch, then replaces the result list and hides the grid when results arrive.
 * Both lists are the adapters' backing lists, filled in place and refreshed with
 * notifyDataSetChanged, so the click handlers index the same data the rows show. Requests go
 * through ss1, so a failure only shows a toast.
 */
package com.alrono.kangsaini.ui.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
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
 * Product search: the server's three hot words (a tap searches that word), the products matching
 * the typed keyword, and a result opens its details.
 */
class SearchActivity : BaseActivity() {

    // The adapters were built on these same list objects, so they must be cleared and refilled,
    // not replaced.
    private val mWords: MutableList<String> = mutableListOf()
    private val mResults: MutableList<SearchDataBean> = mutableListOf()
    private val mWordAdapter by lazy { SearchWordAdapter(this, mWords) }
    private val mContentAdapter by lazy { SearchContentAdapter(this, mResults) }

    override fun attachLayoutRes(): Int = R.layout.activity_search

    override fun initView() {
        mSearchTitle.setStatusBarTextColor(true)
        // Three columns put the three hot words on one row.
        mRvSearchWord.layoutManager = GridLayoutManager(this, 3)
        mRvSearchWord.adapter = mWordAdapter
        // A tapped word fills the field, moves the cursor to its end and is searched at once.
        mWordAdapter.setOnItemClickListener { _, _, position ->
            mEtSearch.setText(mWords[position])
            mEtSearch.setSelection(mEtSearch.text.length)
            search()
        }
        mRvSearchContent.layoutManager = LinearLayoutManager(this)
        mRvSearchContent.adapter = mContentAdapter
        mContentAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, ProductDetailsActivity::class.java)
                    .putExtra(Constant.PRODUCT_ID, mResults[position].id)
            )
        }
    }

    override fun initData() {}

    override fun start() {
        // No loading dialog here, since ss1 defaults to false; the list always ends up with
        // exactly these three words, in this order.
        RetrofitHelper.service.getSearchWord().ss1 {
            mWords.clear()
            mWords.add(it.data.HotSearchComponent)
            mWords.add(it.data.HotSearchBrand)
            mWords.add(it.data.HotSearchType)
            mWordAdapter.notifyDataSetChanged()
        }
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvSearch -> search()
        }
    }

    // The results replace the hot words; an empty result shows the no-data text.
    private fun search() {
        // An empty field is sent as an empty keyword; this call shows a loading dialog.
        ss1(RetrofitHelper.service.getSearchData(mEtSearch.text.toString().trim()), true) {
            mResults.clear()
            mResults.addAll(it.data)
            mContentAdapter.notifyDataSetChanged()
            // The hot words stay hidden after the first search, even when it finds nothing.
            mRvSearchWord.visibility = View.GONE
            mTvNoData.visibility = if (mResults.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
