package com.alrono.kangsaini.adapter

import android.text.Html
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.alrono.kangsaini.mvp.model.bean.NewsDataBean

class NewsViewPagerAdapter(list: List<NewsDataBean>, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var list: List<NewsDataBean> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        this.list = list
        fragments.clear()
    }


    /**
     * The page count follows list size, not the fragments list.
     */
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Fragment = fragments.get(position)


    override
    fun getPageTitle(position: Int): CharSequence? {
        // name is parsed as HTML, so markup in it is rendered rather than shown as text.
        return Html.fromHtml(list[position].name)
    }

    /**
     * 解决动态刷新adapter
     */
    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping existing ones.
        return PagerAdapter.POSITION_NONE
    }
}
