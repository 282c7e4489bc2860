/*
 * Builds ViewPager pages from product categories. Each entry with both id and parentId set gets an
 * AutumnFragment titled by its name, and one CertificateFragment, titled from a string resource,
 * always comes last.
 */
package com.alrono.kangsaini.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.mvp.model.bean.ProductFirstDataBean
import com.alrono.kangsaini.ui.home.AutumnFragment
import com.alrono.kangsaini.ui.home.CertificateFragment

class ProductViewPagerAdapter(list: List<ProductFirstDataBean>, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    private var list: List<ProductFirstDataBean> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()
    private val names = ArrayList<String>()
    init {
        this.list = list
        names.clear()
        fragments.clear()

        for ( k in list) {
            // Entries that fail this check add neither a page nor a name, which keeps names and
            // fragments the same length. Example: three entries, one with an empty parentId, give
            // two pages plus the certificate page.
            if (!k.id.isNullOrEmpty() && !k.parentId.isNullOrEmpty()) {
                fragments.add(AutumnFragment.getInstance(k.id,k.parentId))
                names.add(k.name)
            }
        }
        names.add(App.context.getString(R.string.product_tablayout_certificate))
        fragments.add(CertificateFragment())

    }

    override fun getItem(position: Int) = fragments.get(position)


    override
    fun getPageTitle(position: Int): CharSequence? {
        return names[position]
    }

    override fun getCount() = fragments.size

    /**
     * 解决动态刷新adapter
     */
    override fun getItemPosition(`object`: Any): Int {
        // Every page reports POSITION_NONE, so notifyDataSetChanged makes the ViewPager rebuild
        // all of its pages.
        return PagerAdapter.POSITION_NONE
    }
}
