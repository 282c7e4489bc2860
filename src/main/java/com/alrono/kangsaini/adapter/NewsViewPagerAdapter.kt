/*
 * Turns a list of news types into ViewPager pages. The init block builds one CompanyFragment per
 * entry and passes its id and name as arguments. Pages are then served by index, and tab titles
 * are the names parsed as HTML. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen
 * reach the resumed state.
 */
package com.alrono.kangsaini.adapter

import android.os.Bundle
import android.text.Html
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.alrono.kangsaini.constant.Constant
import com.alrono.kangsaini.mvp.model.bean.NewsDataBean
import com.alrono.kangsaini.ui.home.CompanyFragment

class NewsViewPagerAdapter(list: List<NewsDataBean>, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var list: List<NewsDataBean> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        this.list = list
        fragments.clear()
        for (bean in list) {
            val fragment = CompanyFragment()
            // The arguments are set while the fragment is not yet attached.
            fragment.arguments = Bundle().apply {
                putString(Constant.NEWS_ID, bean.id)
                putString(Constant.NEWS_NAME, bean.name)
            }
            fragments.add(fragment)
        }
    }


    /**
     * One CompanyFragment is built per news type, so fragments and list have the same size.
     */
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Fragment = fragments.get(position)


    override
    fun getPageTitle(position: Int): CharSequence? {
        // fromHtml turns markup and entities in the name into styled text, so "&amp;" shows as
        // "&".
        return Html.fromHtml(list[position].name)
    }

    /**
     * 解决动态刷新adapter
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
