package com.alrono.kangsaini

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.alrono.kangsaini.widget.TitleBar
import java.time.Duration
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import com.alrono.kangsaini.mvp.model.bean.HomeBannerBean
import com.alrono.kangsaini.ui.details.ExhibitionOrderActivity
import com.alrono.kangsaini.ui.details.IntentionActivity
import com.alrono.kangsaini.ui.details.NewsDetailsActivity
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import com.alrono.kangsaini.ui.details.ProductTypeActivity
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.alrono.kangsaini.ui.home.HomeFragment
import com.alrono.kangsaini.ui.login.LoginActivity
import com.alrono.kangsaini.ui.login.SplashActivity
import com.alrono.kangsaini.widget.PreviewImageDialog
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.meiqia.meiqiasdk.ChatActivity
import com.top.scanandphotographlibrary.scan.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeCatalogueTest {
    private val tabIds = intArrayOf(R.id.mRbHome, R.id.mRbProduct, R.id.mRbExhibition, R.id.mRbNews, R.id.mRbMe)

    @Before
    fun setUp() {
        Stub.server
        SPUtils.getInstance().remove("TOKEN")
    }

    private inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun product(id: String) = start<ProductDetailsActivity>(Intent().putExtra("PRODUCT_ID", id))

    private fun str(id: Int) = App.context.getString(id)

    /** Lays the list out in a tall window so every row has a view, then returns the rows. */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The page of [pager] at [i], made current and laid out. */
    private fun page(pager: ViewPager, i: Int): View {
        pager.currentItem = i
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 600)
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == 1080 * i }
    }

    /** The next screen [from] started: its class and the extra [key]. */
    private fun next(from: Activity, key: String? = null): Pair<String?, String?> {
        val i = shadowOf(from).nextStartedActivity
        return i?.component?.className to key?.let { i?.getStringExtra(it) }
    }

    private inline fun <reified T : View> findAll(v: View): List<T> = when (v) {
        is T -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { findAll<T>(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The index text of the full-screen preview [a] shows. */
    private fun preview(a: FragmentActivity): String? {
        waitUntil { a.supportFragmentManager.findFragmentByTag("PreviewImageDialog")?.view != null }
        return (a.supportFragmentManager.findFragmentByTag("PreviewImageDialog") as PreviewImageDialog)
            .requireView().findViewById<TextView>(R.id.tvImgIndex).text.toString()
    }

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    private fun <T : Fragment> tab(main: MainActivity, index: Int): T {
        main.findViewById<View>(tabIds[index]).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it.isVisible && it.tag == tags[index] } }
        @Suppress("UNCHECKED_CAST")
        return main.supportFragmentManager.findFragmentByTag(tags[index]) as T
    }

    private val tags = arrayOf("home", "product", "exhibition", "news", "me")

    @Test
    fun job1_splashCountsDownOrSkipsIntoMainWithFiveTabs() {
        val splash = start<SplashActivity>()
        val began = System.currentTimeMillis()
        waitUntil(6000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertTrue(System.currentTimeMillis() - began > 2500)
        assertEquals(MainActivity::class.java.name to null, next(splash))
        assertTrue(splash.isFinishing)
        val skipped = start<SplashActivity>()
        skipped.findViewById<View>(R.id.tvSkip).performClick()
        val intent = shadowOf(skipped).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = start<MainActivity>(intent)
        val labels = tabIds.map { main.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf(R.string.main_tab_home, R.string.main_tab_product, R.string.main_tab_exhibition,
            R.string.main_tab_news, R.string.main_tab_me).map { str(it) }, labels)
        for (i in listOf(1, 2, 3, 4, 0)) {
            val shown = tab<Fragment>(main, i)
            assertEquals(listOf("HomeFragment", "ProductFragment", "ExhibitionFragment", "NewsFragment", "MeFragment")[i],
                shown.javaClass.simpleName)
            assertEquals(listOf(tags[i]), main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
        }
    }

    @Test
    fun job2_homeBannerAndRowsOpenTheirItemsAndPullReloads() {
        val main = start<MainActivity>()
        val list = rv(main, R.id.mHomeRecyclerView)
        waitUntil { list.adapter!!.itemCount == 4 }
        val banner = rows(list)[0].findViewById<BGABanner>(R.id.mHomeBanner)
        val pages = banner.getChildAt(0) as ViewPager
        assertEquals(3, pages.adapter!!.count)
        pages.getChildAt(0).performClick()
        assertEquals(ExhibitionDetailsActivity::class.java.name to "e1", next(main, "EXHIBITION_ID"))
        rows(list)[1].performClick()
        assertEquals(ProductDetailsActivity::class.java.name to "p2", next(main, "PRODUCT_ID"))
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        val first = adapter.data[0]
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeHome)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { adapter.data[0] !== first && adapter.itemCount == 4 }
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun homeLinkTypesOpenExhibitionProductOrNewsAndOthersNothing() {
        val main = start<MainActivity>()
        val list = rv(main, R.id.mHomeRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        waitUntil { adapter.itemCount == 4 }
        fun opened(tap: () -> Unit) = tap().let { next(main).first?.substringAfterLast('.') }
        fun pages() = rows(list)[0].findViewById<BGABanner>(R.id.mHomeBanner).getChildAt(0) as ViewPager
        val kinds = listOf("ExhibitionDetailsActivity", "ProductDetailsActivity", "NewsDetailsActivity")
        assertEquals(kinds, (0..2).map { opened { page(pages(), it).performClick() } })
        val click = adapter.getOnItemClickListener()!!
        assertEquals(listOf(null, kinds[1], kinds[0], kinds[2]), (0..3).map { opened { click.onItemClick(adapter, list, it) } })
        val odd = listOf(HomeBannerBean("x", "", 4, "p1"), HomeBannerBean("y", "", 2, ""))
        val home = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        home.showHomeBanner(odd)
        waitUntil { adapter.itemCount == 4 }
        home.showHomeData(odd)
        assertEquals(listOf(null, null), (0..1).map { opened { page(pages(), it).performClick() } })
        assertEquals(listOf(null, null), (4..5).map { opened { click.onItemClick(adapter, list, it) } })
    }

    @Test
    fun job5_scanOnExhibitionsOpensTypeListWhoseProductsOpenTheExhibitionOrder() {
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = start<MainActivity>()
        val exhibitions = tab<Fragment>(main, 2)
        exhibitions.requireView().findViewById<View>(R.id.mIvScan).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val scan = start<ScanActivity>(asked)
        findAll<EditText>(scan.window.decorView)[0].setText("3,c11")
        findAll<Button>(scan.window.decorView)[0].performClick()
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(scan).resultIntent)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ProductTypeActivity::class.java.name, opened.component!!.className)
        val types = start<ProductTypeActivity>(opened)
        val list = rv(types, R.id.mRvProType)
        waitUntil { list.adapter!!.itemCount == 4 }
        assertEquals("Autumn / Winter", types.findViewById<TitleBar>(R.id.mTitleBar).mMainTitle.text.toString())
        assertEquals(listOf("Cashmere silk", "2/48Nm", "70% cashmere 30% silk"), texts(rows(list)[0]))
        rows(list)[0].performClick()
        assertEquals(ExhibitionOrderActivity::class.java.name to "p1", next(types, "PRODUCT_ID"))
    }

    @Test
    fun typeListByIntentOpensDetailsAndReportsAnUnknownClass() {
        val types = start<ProductTypeActivity>(Intent().putExtra("CLASS_ID", "c2"))
        val list = rv(types, R.id.mRvProType)
        waitUntil { list.adapter!!.itemCount == 4 }
        rows(list)[3].performClick()
        assertEquals(ProductDetailsActivity::class.java.name to "1cd75fde-40e1-4050-801a-506f4953eb6e", next(types, "PRODUCT_ID"))
        val unknown = start<ProductTypeActivity>(Intent().putExtra("CLASS_ID", "nope").putExtra("CLASS_TYPE", 2))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Product class not found" }
        assertEquals(0, rv(unknown, R.id.mRvProType).adapter!!.itemCount)
    }

    @Test
    fun job6_productDetailsShowSpecsContentColoursServiceAndOrderAfterLogin() {
        val a = product("p1")
        val content = a.findViewById<TextView>(R.id.mTvDetailsContent)
        waitUntil { content.text.isNotEmpty() }
        assertEquals("Cashmere Silk 2/48Nm", a.findViewById<TitleBar>(R.id.mDetaislTitleBar).mMainTitle.text.toString())
        assertEquals(str(R.string.details_text1) + "AW 2024", a.findViewById<TextView>(R.id.mTvFormat1).text.toString())
        assertEquals(str(R.string.intention_xin_text2) + "2/48Nm", a.findViewById<TextView>(R.id.mTvFormat6).text.toString())
        assertEquals(str(R.string.details_text8) + "50 kg per colour", a.findViewById<TextView>(R.id.mTvFormat8).text.toString())
        assertTrue(content.text.toString().startsWith("A fine worsted yarn of cashmere and silk"))
        assertEquals(3, (a.findViewById<BGABanner>(R.id.mDetailsBanner).getChildAt(0) as ViewPager).adapter!!.count)
        val cards = rows(rv(a, R.id.mDetailsColorRecyclerView))
        assertEquals(listOf("1", "2"), cards.flatMap { texts(it) })
        cards[1].performClick()
        assertEquals("2/2", preview(a))
        a.findViewById<View>(R.id.mTvContact).performClick()
        assertEquals(ChatActivity::class.java.name to null, next(a))
        a.findViewById<View>(R.id.mTvIntention).performClick()
        assertEquals(LoginActivity::class.java.name to null, next(a))
        loginNewUser()
        a.findViewById<View>(R.id.mTvIntention).performClick()
        assertEquals(IntentionActivity::class.java.name to "p1", next(a, "PRODUCT_ID"))
    }

    @Test
    fun detailsBannerPlaysOnlyWithManyImagesShowcaseHidesOrderingUnknownIsReported() {
        val many = product("p2")
        val pages = many.findViewById<BGABanner>(R.id.mDetailsBanner).getChildAt(0) as ViewPager
        waitUntil { pages.adapter?.count == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, pages.currentItem)
        val one = product("1cd75fde-40e1-4050-801a-506f4953eb6e")
        val single = one.findViewById<BGABanner>(R.id.mDetailsBanner).getChildAt(0) as ViewPager
        waitUntil { single.adapter?.count == 1 }
        assertEquals(View.GONE, one.findViewById<View>(R.id.mTvContact).visibility)
        assertEquals(View.GONE, one.findViewById<View>(R.id.mTvIntention).visibility)
        product("nope")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Product not found" }
    }
}
