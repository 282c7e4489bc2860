/*
 * Robolectric tests that drive the app's catalogue screens against the stub API server: the splash
 * into the five-tab main screen, the home banner and rows, search, the product tab's classes and
 * certificates, scanning on the exhibition tab, the product type list and product details. Each
 * test starts real activities through Robolectric and calls waitUntil, which idles the main looper
 * until the network replies have reached the adapters. It then lays lists and pagers out at a
 * fixed size so that their children exist. Finally it clicks a child and checks the class, and
 * sometimes one extra, of the next started intent. setUp runs before every test, so each one
 * starts with the server up and no stored token.
 */
package com.alrono.kangsaini

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import com.alrono.kangsaini.mvp.model.bean.HomeBannerBean
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import com.alrono.kangsaini.ui.details.ProductTypeActivity
import com.alrono.kangsaini.ui.home.HomeFragment
import com.alrono.kangsaini.ui.home.SearchActivity
import com.alrono.kangsaini.ui.login.SplashActivity
import com.alrono.kangsaini.widget.TitleBar
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.liys.dialoglib.LDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    /**
     * Parallel to tags by index: tab(main, i) clicks tabIds[i] and then waits for the fragment
     * tagged tags[i].
     */
    private val tabIds = intArrayOf(R.id.mRbHome, R.id.mRbProduct, R.id.mRbExhibition, R.id.mRbNews, R.id.mRbMe)
    private val tags = listOf("home", "product", "exhibition", "news", "me")
    /**
     * The test expects this product id both in the type list's fourth row and as a detail page
     * that hides its contact and order buttons.
     */
    private val showcase = "1cd75fde-40e1-4050-801a-506f4953eb6e"

    @Before
    fun setUp() {
        // Reading the lazy property starts the server once for the class loader and sets the
        // base-URL system properties before any activity is built.
        Stub.server
        // Tests start logged out; only loginNewUser stores a token again.
        SPUtils.getInstance().remove("TOKEN")
    }

    /**
     * setup() runs the activity through create, start and resume, so its first requests are
     * already sent when this returns.
     */
    private inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun product(id: String) = start<ProductDetailsActivity>(Intent().putExtra("PRODUCT_ID", id))

    private fun str(id: Int) = App.context.getString(id)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * The test reaches into the banner's first child, a ViewPager, to read its page count and
     * current page.
     */
    private fun banner(v: View, id: Int) = v.findViewById<BGABanner>(id).getChildAt(0) as ViewPager

    /** Lays [v] out at 1080 x [h] and returns its children. */
    private fun laid(v: ViewGroup, h: Int = 20000): List<View> {
        // A RecyclerView or ViewPager only creates child views during layout, so the tests measure
        // at a fixed width and a tall height to get every row of a short list attached from the
        // top, in adapter order.
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(h, EXACTLY))
        v.layout(0, 0, 1080, h)
        return (0 until v.childCount).map { v.getChildAt(it) }
    }

    private fun page(pager: ViewPager, i: Int): View {
        // Setting the current item before layout makes the pager lay out that page and its
        // neighbours.
        pager.currentItem = i
        // Pages sit side by side one width apart, so page i is the child whose left edge is 1080 *
        // i; for i = 2 that is 2160.
        return laid(pager, 600).first { it.left == 1080 * i }
    }

    /** The next screen [from] started, as "Class" or "Class extra" with the extra [key]. */
    private fun next(from: Activity, key: String? = null): String? = shadowOf(from).nextStartedActivity?.let { i ->
        i.component!!.className.substringAfterLast('.') + (key?.let { " " + i.getStringExtra(it) } ?: "")
    }

    /**
     * Unlike shownTexts, this keeps hidden and blank TextViews, so an index such as texts(row)[0]
     * always names the same view in a row.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }


    /**
     * The preview is a fragment dialog, so its view appears only after the looper runs its
     * transaction. The tests read its last TextView as the position and total: a click on the
     * third of four certificates gives "3/4".
     */
    private fun preview(a: FragmentActivity): String {
        waitUntil { a.supportFragmentManager.findFragmentByTag("PreviewImageDialog")?.view != null }
        return texts(a.supportFragmentManager.findFragmentByTag("PreviewImageDialog")!!.requireView()).last()
    }

    /**
     * The wait holds only when exactly one fragment is visible and it carries this tab's tag, so
     * it proves the other tabs were hidden.
     */
    private fun tab(main: MainActivity, index: Int): Fragment {
        main.findViewById<View>(tabIds[index]).performClick()
        waitUntil { main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag } == listOf(tags[index]) }
        return main.supportFragmentManager.findFragmentByTag(tags[index])!!
    }

    @Test
    fun splashCountsDownOrSkipsIntoMainWithFiveTabs() {
        val splash = start<SplashActivity>()
        val began = System.currentTimeMillis()
        // The splash advances by itself; peek leaves the intent in the queue for next() below.
        waitUntil(6000) { shadowOf(splash).peekNextStartedActivity() != null }
        // The automatic start must come after more than 2.5 s, so that a splash which moves on at
        // once fails.
        assertTrue(System.currentTimeMillis() - began > 2500)
        assertEquals("MainActivity", next(splash))
        assertTrue(splash.isFinishing)
        val skipped = start<SplashActivity>()
        skipped.findViewById<View>(R.id.tvSkip).performClick()
        // Peeking keeps the intent available after next() pops it, so the real main screen can be
        // started from the exact intent the skip sent.
        val intent = shadowOf(skipped).peekNextStartedActivity()
        assertEquals("MainActivity", next(skipped))
        val main = start<MainActivity>(intent)
        assertEquals(listOf(R.string.main_tab_home, R.string.main_tab_product, R.string.main_tab_exhibition,
            R.string.main_tab_news, R.string.main_tab_me).map { str(it) }, tabIds.map { main.text(it) })
        val kinds = listOf("HomeFragment", "ProductFragment", "ExhibitionFragment", "NewsFragment", "MeFragment")
        // The order starts at tab 1 so that every click changes tab; clicking home first would
        // leave the starting state unchanged.
        for (i in listOf(1, 2, 3, 4, 0)) assertEquals(kinds[i], tab(main, i).javaClass.simpleName)
    }

    @Test
    fun homeBannerAndRowsOpenTheirItemsAndPullReloads() {
        val main = start<MainActivity>()
        val list = main.list(R.id.mHomeRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // The stub's home feed gives four items, with the banner as row 0.
        waitUntil { adapter.itemCount == 4 }
        val pages = banner(laid(list)[0], R.id.mHomeBanner)
        assertEquals(3, pages.adapter!!.count)
        // Banner page 0 links to exhibition e1, and the list's second row links to product p2.
        page(pages, 0).performClick()
        assertEquals("ExhibitionDetailsActivity e1", next(main, "EXHIBITION_ID"))
        laid(list)[1].performClick()
        assertEquals("ProductDetailsActivity p2", next(main, "PRODUCT_ID"))
        val first = adapter.data[0]
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeHome)
        // The refresh listener is a private field, so calling it directly does what a pull gesture
        // would, without touch events.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The identity check on the first item shows that the list was replaced by a fresh load,
        // not merely left unchanged.
        waitUntil { adapter.data[0] !== first && adapter.itemCount == 4 }
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun homeLinkTypesOpenExhibitionProductOrNewsAndOthersNothing() {
        val main = start<MainActivity>()
        val list = main.list(R.id.mHomeRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        waitUntil { adapter.itemCount == 4 }
        // The listener is called directly with a position, so rows that are not attached, such as
        // positions 4 and 5 below, can also be tested.
        val click = adapter.getOnItemClickListener()!!
        fun pageOpens(i: Int) = page(banner(laid(list)[0], R.id.mHomeBanner), i).performClick().let { next(main) }
        fun rowOpens(i: Int) = click.onItemClick(adapter, list, i).let { next(main) }
        val kinds = listOf("ExhibitionDetailsActivity", "ProductDetailsActivity", "NewsDetailsActivity")
        assertEquals(kinds, (0..2).map { pageOpens(it) })
        // Row 0 is the banner and opens nothing; rows 1 to 3 open product, exhibition and news
        // details in that order.
        assertEquals(listOf(null, kinds[1], kinds[0], kinds[2]), (0..3).map { rowOpens(it) })
        // One bean carries 4 with the id p1, the other carries 2 with an empty id. The test
        // expects neither to open anything, whether as a banner page or as a row.
        val odd = listOf(HomeBannerBean("x", "", 4, "p1"), HomeBannerBean("y", "", 2, ""))
        val home = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        home.showHomeBanner(odd)
        waitUntil { adapter.itemCount == 4 }
        home.showHomeData(odd)
        // showHomeData adds these two beans after the four items already loaded, so the test reads
        // them at positions 4 and 5.
        assertEquals(listOf(null, null, null, null), listOf(pageOpens(0), pageOpens(1), rowOpens(4), rowOpens(5)))
    }

    @Test
    fun searchShowsHotWordsListsMatchesAndOpensDetails() {
        val main = start<MainActivity>()
        main.findViewById<View>(R.id.mTvSearch).performClick()
        // The search screen is started from the exact intent that the search bar's click sent.
        val search = start<SearchActivity>(shadowOf(main).nextStartedActivity)
        val words = search.list(R.id.mRvSearchWord)
        waitUntil { words.adapter!!.itemCount == 3 }
        // The three hot words come from the stub, in its order.
        assertEquals(listOf("Cashmere", "Merino", "Cotton"), laid(words).flatMap { texts(it) })
        // The lower-case keyword still matches names spelled "Merino", so the search ignores case.
        search.findViewById<EditText>(R.id.mEtSearch).setText("merino")
        search.findViewById<View>(R.id.mTvSearch).performClick()
        val results = search.list(R.id.mRvSearchContent)
        waitUntil { results.adapter!!.itemCount > 0 }
        // The first TextView of each result row holds the product name.
        assertEquals(listOf("Extrafine Merino 2/60Nm", "Merino Boucle 1/8Nm", "Merino Button Cardigan"),
            laid(results).map { texts(it)[0] })
        laid(results)[1].performClick()
        assertEquals("ProductDetailsActivity p4", next(search, "PRODUCT_ID"))
    }

    @Test
    fun searchByHotWordAndNoMatchOrEmptyKeywordShowsNoData() {
        val search = start<SearchActivity>()
        val words = search.list(R.id.mRvSearchWord)
        val results = search.list(R.id.mRvSearchContent)
        val none = search.findViewById<View>(R.id.mTvNoData)
        waitUntil { words.adapter!!.itemCount == 3 }
        // Clicking the third hot word copies it into the search box and runs the search. The
        // hot-word list and the no-data text both end up GONE.
        laid(words)[2].performClick()
        waitUntil { results.adapter!!.itemCount == 3 }
        assertEquals("Cotton", search.text(R.id.mEtSearch))
        assertEquals(listOf(View.GONE, View.GONE), listOf(words.visibility, none.visibility))
        // The loop checks that a keyword with no match and a blank keyword each empty the results
        // and show the no-data text.
        for (keyword in listOf("angora", "  ")) {
            search.findViewById<EditText>(R.id.mEtSearch).setText(keyword)
            search.findViewById<View>(R.id.mTvSearch).performClick()
            waitUntil { results.adapter!!.itemCount == 0 && none.visibility == View.VISIBLE }
            // Hiding the view again ensures that the next pass's wait only succeeds if the screen
            // shows it once more.
            none.visibility = View.GONE
        }
    }

    @Test
    fun productTabClassesTabsChildDialogAndCertificatePreview() {
        val main = start<MainActivity>()
        val v = tab(main, 1).requireView()
        val tabs = v.findViewById<TabLayout>(R.id.mProductTabLayout)
        val pager = v.findViewById<ViewPager>(R.id.mProductViewPager)
        val spinner = v.findViewById<TextView>(R.id.mSpinnerTime)
        fun titles() = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        fun page(i: Int) = (pager.adapter as FragmentPagerAdapter).getItem(i).requireView()
        val certificate = str(R.string.product_tablayout_certificate)
        // The two season tabs come from the server for the selected category; the certificate tab
        // is always last, with its title taken from a string resource.
        waitUntil { titles() == listOf("Autumn / Winter", "Spring / Summer", certificate) }
        assertEquals("Yarns", spinner.text.toString())
        val third = page(0).findViewById<RecyclerView>(R.id.mAutumnRecyclerView)
        waitUntil { third.adapter?.itemCount == 2 }
        // Clicking a class opens an LDialog that lists the class's child products under its title.
        laid(third)[0].performClick()
        val dialog = ShadowDialog.getLatestDialog() as LDialog
        assertEquals("Cashmere blends", dialog.getView<TextView>(R.id.tv_title).text.toString())
        val children = laid(dialog.getView(R.id.mWaterMicroAutumnInsideRecyclerView))
        assertEquals(listOf("Cashmere Silk 2/48Nm", "Cashmere Wool 2/26Nm"), children.flatMap { texts(it) })
        children[1].performClick()
        assertEquals("ProductDetailsActivity p2", next(main, "PRODUCT_ID"))
        dialog.dismiss()
        spinner.performClick()
        // Choosing the first entry in the category dialog switches to "Knitwear", and the tabs
        // reload for it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        waitUntil { titles() == listOf("Sweaters", "Accessories", certificate) }
        assertEquals("Knitwear", spinner.text.toString())
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        // The certificate page's root view is itself the list.
        val certs = page(2) as RecyclerView
        waitUntil { certs.adapter?.itemCount == 4 }
        laid(certs)[2].performClick()
        assertEquals("3/4", preview(main))
    }

    @Test
    fun scanOnExhibitionsOpensTypeListWhoseProductsOpenTheExhibitionOrder() {
        // With camera and storage already granted, the test expects the scan button to start
        // ScanActivity for a result.
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = start<MainActivity>()
        tab(main, 2).requireView().findViewById<View>(R.id.mIvScan).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals("ScanActivity", asked.component!!.className.substringAfterLast('.'))
        // The scanned text "3,c11" must open the type list for class c11, the part after the
        // comma.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra("codedContent", "3,c11"))
        val opened = shadowOf(main).peekNextStartedActivity()
        assertEquals("ProductTypeActivity c11", next(main, "CLASS_ID"))
        val types = start<ProductTypeActivity>(opened)
        val list = types.list(R.id.mRvProType)
        waitUntil { list.adapter!!.itemCount == 4 }
        assertEquals("Autumn / Winter", types.findViewById<TitleBar>(R.id.mTitleBar).mMainTitle.text.toString())
        assertEquals(listOf("Cashmere silk", "2/48Nm", "70% cashmere 30% silk"), texts(laid(list)[0]))
        laid(list)[0].performClick()
        // A type list reached by scanning opens an exhibition order for the product, where one
        // opened by intent would open its details.
        assertEquals("ExhibitionOrderActivity p1", next(types, "PRODUCT_ID"))
    }

    @Test
    fun typeListByIntentOpensDetailsAndReportsAnUnknownClass() {
        val types = start<ProductTypeActivity>(Intent().putExtra("CLASS_ID", "c2"))
        val list = types.list(R.id.mRvProType)
        waitUntil { list.adapter!!.itemCount == 4 }
        laid(list)[3].performClick()
        assertEquals("ProductDetailsActivity $showcase", next(types, "PRODUCT_ID"))
        // For an unknown class, the server's message appears as a toast and the list stays empty.
        val unknown = start<ProductTypeActivity>(Intent().putExtra("CLASS_ID", "nope").putExtra("CLASS_TYPE", 2))
        waitUntil { toast() == "Product class not found" }
        assertEquals(0, unknown.list(R.id.mRvProType).adapter!!.itemCount)
    }

    @Test
    fun productDetailsShowSpecsContentColoursServiceAndOrderAfterLogin() {
        val a = product("p1")
        waitUntil { a.text(R.id.mTvDetailsContent).isNotEmpty() }
        assertEquals("Cashmere Silk 2/48Nm", a.findViewById<TitleBar>(R.id.mDetaislTitleBar).mMainTitle.text.toString())
        // Each spec line is a label from string resources followed by the server's value; here the
        // label is followed by "AW 2024".
        assertEquals(str(R.string.details_text1) + "AW 2024", a.text(R.id.mTvFormat1))
        assertEquals(str(R.string.intention_xin_text2) + "2/48Nm", a.text(R.id.mTvFormat6))
        assertEquals(str(R.string.details_text8) + "50 kg per colour", a.text(R.id.mTvFormat8))
        assertTrue(a.text(R.id.mTvDetailsContent).startsWith("A fine worsted yarn of cashmere and silk"))
        assertEquals(3, banner(a.window.decorView, R.id.mDetailsBanner).adapter!!.count)
        val cards = laid(a.list(R.id.mDetailsColorRecyclerView))
        assertEquals(listOf("1", "2"), cards.flatMap { texts(it) })
        cards[1].performClick()
        assertEquals("2/2", preview(a))
        a.findViewById<View>(R.id.mTvContact).performClick()
        assertEquals("ChatActivity", next(a))
        // Without a token, ordering sends the user to LoginActivity.
        a.findViewById<View>(R.id.mTvIntention).performClick()
        assertEquals("LoginActivity", next(a))
        loginNewUser()
        // The same activity, never restarted, reads the token that loginNewUser stored, and now
        // opens IntentionActivity for p1.
        a.findViewById<View>(R.id.mTvIntention).performClick()
        assertEquals("IntentionActivity p1", next(a, "PRODUCT_ID"))
    }

    @Test
    fun detailsBannerPlaysOnlyWithManyImagesShowcaseHidesOrderingUnknownIsReported() {
        val pages = banner(product("p2").window.decorView, R.id.mDetailsBanner)
        waitUntil { pages.adapter?.count == 2 }
        // Advancing the looper clock by 4 s lets the two-image banner turn to page 1 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, pages.currentItem)
        val one = product(showcase)
        waitUntil { banner(one.window.decorView, R.id.mDetailsBanner).adapter?.count == 1 }
        // The one-image showcase product hides both contact and ordering.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.mTvContact, R.id.mTvIntention).map { one.findViewById<View>(it).visibility })
        product("nope")
        waitUntil { toast() == "Product not found" }
    }
}
