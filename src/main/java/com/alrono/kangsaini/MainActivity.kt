/*
 * Hosts the five bottom tabs in one container and switches between them by hiding and showing
 * Fragments found by tag, not by replacing them, so each tab keeps its view once created. start
 * picks the first tab from the intent, click maps the radio buttons to indexes, and showTab keeps
 * the radio group and the visible Fragment in step. mTags, createFragment and the radio ids must
 * list the tabs in the same order.
 */
package com.alrono.kangsaini

import android.view.View
import androidx.fragment.app.Fragment
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ui.home.ExhibitionFragment
import com.alrono.kangsaini.ui.home.HomeFragment
import com.alrono.kangsaini.ui.home.MeFragment
import com.alrono.kangsaini.ui.home.NewsFragment
import com.alrono.kangsaini.ui.home.ProductFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页：首页、产品、展会、资讯、我的 五个标签。intent 的 from 为 1 时打开“我的”。
 */
class MainActivity : BaseActivity() {

    // Index i is the tab index shared by showTab, createFragment and click; the tag is how an
    // already added Fragment is found again.
    private val mTags = arrayOf("home", "product", "exhibition", "news", "me")

    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun start() {
        // Any from value other than 1, including a missing extra (default 0), opens the home tab.
        showTab(if (intent.getIntExtra("from", 0) == 1) 4 else 0)
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mRbHome -> showTab(0)
            R.id.mRbProduct -> showTab(1)
            R.id.mRbExhibition -> showTab(2)
            R.id.mRbNews -> showTab(3)
            R.id.mRbMe -> showTab(4)
        }
    }

    /**
     * 显示第 index 个标签；Fragment 在第一次显示时才创建，其余的隐藏
     */
    private fun showTab(index: Int) {
        // Checking the button here keeps the radio group in step when a tab is chosen from code,
        // as in start.
        mRgMain.check(
            when (index) {
                1 -> R.id.mRbProduct
                2 -> R.id.mRbExhibition
                3 -> R.id.mRbNews
                4 -> R.id.mRbMe
                else -> R.id.mRbHome
            }
        )
        val transaction = supportFragmentManager.beginTransaction()
        for (i in mTags.indices) {
            // Tabs never shown yet have no Fragment and are skipped.
            val fragment = supportFragmentManager.findFragmentByTag(mTags[i]) ?: continue
            if (i != index) transaction.hide(fragment)
        }
        val current = supportFragmentManager.findFragmentByTag(mTags[index])
        // On a tab's first display its Fragment is created and added under its tag, so later calls
        // find it and only show it.
        if (current == null) {
            transaction.add(R.id.mFlMain, createFragment(index), mTags[index])
        } else {
            transaction.show(current)
        }
        transaction.commit()
    }

    private fun createFragment(index: Int): Fragment {
        return when (index) {
            1 -> ProductFragment()
            2 -> ExhibitionFragment()
            3 -> NewsFragment()
            4 -> MeFragment()
            else -> HomeFragment()
        }
    }
}
