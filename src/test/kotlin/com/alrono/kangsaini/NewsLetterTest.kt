/*
 * Robolectric tests of the news tab and news links, the letter list with its read marks and badge,
 * feedback with photo upload, language switching, customer service chat intents and two screens
 * opened only by intent, all run against the stub API server. Tests that need a user call
 * loginNewUser first; the screens and the token() helper then read the token it stored in SPUtils.
 * The helpers cover several steps. open starts an activity through resume, next pops that
 * activity's next started intent, and rows waits for n items before laying the list out. pick
 * plays through the picker screen end to end. feedback() reads the server's stored feedback by
 * reflection to check what a submit sent.
 */
package com.alrono.kangsaini

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.details.LeiXinActivity
import com.alrono.kangsaini.ui.details.NewsDetailsActivity
import com.alrono.kangsaini.ui.details.ProductDetailsActivity
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.alrono.kangsaini.ui.home.WebviewActivity
import com.alrono.kangsaini.ui.me.FeedbackActivity
import com.alrono.kangsaini.ui.me.LanguageActivity
import com.alrono.kangsaini.ui.me.LetterDetailsActivity
import com.alrono.kangsaini.ui.me.MeLetterActivity
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.matisse.PickerActivity
import com.meiqia.meiqiasdk.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewsLetterTest {
    @Before
    fun server() {
        // Reading the lazy property starts the shared server and sets the base-URL properties
        // before any activity is built.
        Stub.server
    }

    private fun <T : Activity> open(cls: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(cls, i).setup().get()
    /**
     * Each call pops one intent from this activity's queue, so two calls return two different
     * starts. The !! fails the test if nothing was started.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity!!
    private fun Activity.v(id: Int): View = findViewById(id)
    private fun Activity.text(id: Int): String = (findViewById<TextView>(id)).text.toString()
    /**
     * Resetting first means the wait only sees the toast raised by this click.
     */
    private fun toastOf(v: View): String? { ShadowToast.reset(); v.performClick(); waitUntil { toast() != null }; return toast() }
    private fun token() = SPUtils.getInstance().getString("TOKEN")
    /**
     * Signs the current user up for exhibition e with fixed form values; the letter tests rely on
     * each sign-up producing a letter.
     */
    private fun signUp(e: String) = RetrofitHelper.service.getSignExhibition(token(), e, "Acme", "China", "Road 1", "Li", "Buyer", "13800000000", "", "").blockingFirst()

    /**
     * Returns the attached rows only after at least n items have arrived, laid out at 1080 by
     * 4000.
     */
    private fun rows(rv: RecyclerView, n: Int): List<View> {
        waitUntil { rv.adapter!!.itemCount >= n }
        val exactly = View.MeasureSpec.EXACTLY
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * waitUntil { true } idles the main looper once, so the clicked tab's fragment is shown before
     * the caller goes on.
     */
    private fun main(tab: Int): MainActivity = open(MainActivity::class.java).also { it.v(tab).performClick(); waitUntil { true } }

    private fun assertOpens(a: Activity, cls: Class<*>, key: String, value: String) {
        val i = next(a)
        assertEquals(cls.name, i.component!!.className)
        assertEquals(value, i.getStringExtra(key))
    }

    private fun findButton(v: View, text: String): View? = when (v) {
        is Button -> v.takeIf { it.text == text }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findButton(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * The asking screen starts the picker for a result. The picker starts its own request for
     * files, which is answered with n small files from the cache. The test then clicks Done and
     * hands the picker's result back to the asking screen. n must be at least 1, or files[0]
     * fails.
     */
    private fun pick(a: Activity, n: Int) {
        var started: ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult pops its entry, so the first non-null one is saved inside
        // the wait rather than read again afterwards.
        waitUntil(30000) { shadowOf(a).nextStartedActivityForResult?.also { started = it } != null }
        val forPicker = started!!
        val picker = open(PickerActivity::class.java, forPicker.intent)
        // Names built from nanoTime keep the files of one pick, and of separate tests, from
        // overwriting each other.
        val files = (1..n).map { File(RuntimeEnvironment.getApplication().cacheDir, "p${System.nanoTime()}.png").apply { writeBytes(byteArrayOf(1, 2, 3)) } }
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult!!.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        findButton(picker.window.decorView, "Done")!!.performClick()
        shadowOf(a).receiveResult(forPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test // News types as tabs, a news item's details and the link it names
    fun newsTabListsTypesAndDetailsFollowTheLink() {
        val main = main(R.id.mRbNews)
        val tabs = main.findViewById<TabLayout>(R.id.mNewsTabLayout)
        waitUntil { tabs.tabCount == 3 }
        assertEquals(listOf("Company news", "Industry", "Exhibitions"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        // Page 1's list is loaded before page 0's rows are read, so both tab fragments have views
        // and data.
        tabs.getTabAt(1)!!.select()
        val pages = main.findViewById<ViewPager>(R.id.mNewsViewPager).adapter as FragmentPagerAdapter
        rows(pages.getItem(1).requireView().findViewById(R.id.mCompanyRecyclerView), 4)
        val row = rows(pages.getItem(0).requireView().findViewById(R.id.mCompanyRecyclerView), 4)[0]
        assertTrue(shownTexts(row).contains("New cashmere silk in 48 colours"))
        row.performClick()
        val details = open(NewsDetailsActivity::class.java, next(main))
        waitUntil { details.text(R.id.mTvName).isNotEmpty() }
        assertEquals("New cashmere silk in 48 colours", details.text(R.id.mTvName))
        assertTrue(details.text(R.id.mTvNewsContent).contains("48 colours"))
        // The first news item links to product p1.
        details.v(R.id.mTvDetails).performClick()
        assertOpens(details, ProductDetailsActivity::class.java, "PRODUCT_ID", "p1")
    }

    @Test // news link by type: 3 news, 1 exhibition, none hidden; an unknown id shows the server's message
    fun newsDetailsLinkByTypeAndErrors() {
        fun details(id: String) = open(NewsDetailsActivity::class.java, Intent().putExtra("NEWS_DETAILS_ID", id)).also { a -> waitUntil { a.text(R.id.mTvName).isNotEmpty() } }
        // Item n2 links to news n1, and n3 links to exhibition e1.
        details("n2").let { it.v(R.id.mTvDetails).performClick(); assertOpens(it, NewsDetailsActivity::class.java, "NEWS_DETAILS_ID", "n1") }
        details("n3").let { it.v(R.id.mTvDetails).performClick(); assertOpens(it, ExhibitionDetailsActivity::class.java, "EXHIBITION_ID", "e1") }
        assertEquals(View.GONE, details("n4").v(R.id.mTvDetails).visibility)
        open(NewsDetailsActivity::class.java, Intent().putExtra("NEWS_DETAILS_ID", "nope"))
        waitUntil { toast() == "News item not found" }
    }

    @Test // A letter from the list opens its details, is marked read, the badge goes and its link opens
    fun letterOpensMarksReadClearsBadgeAndFollowsLink() {
        loginNewUser()
        // The sign-up gives the new user an unread letter, so the Me tab shows the badge.
        signUp("e1")
        // The controller is kept so that main can be cycled through its lifecycle later, as if the
        // user came back to it.
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = ctl.get().also { it.v(R.id.mRbMe).performClick(); waitUntil { true } }
        val badge = main.v(R.id.mTvLetterNum)
        waitUntil { badge.visibility == View.VISIBLE }
        main.v(R.id.mTvLetter).performClick()
        val letters = open(MeLetterActivity::class.java, next(main))
        val row = rows(letters.findViewById(R.id.mWishRecyclerView), 1)[0]
        assertTrue(shownTexts(row)[0].startsWith("Sign-up confirmed: Shanghai Yarn Expo"))
        row.performClick()
        val details = open(LetterDetailsActivity::class.java, next(letters))
        waitUntil { details.text(R.id.mTvLetterDetails).contains("Registration No.") }
        details.v(R.id.mTvDetails).performClick()
        assertOpens(details, ExhibitionDetailsActivity::class.java, "EXHIBITION_ID", "e1")
        // After main is brought back, the badge must be gone, since the only letter was read when
        // it was opened.
        ctl.pause().stop().restart().start().resume()
        waitUntil { badge.visibility == View.GONE }
    }

    @Test // letters: none shows the no-data text; read ones get the grey row, unread ones none
    fun letterListEmptyAndReadMarks() {
        loginNewUser()
        val empty = open(MeLetterActivity::class.java)
        // A fresh user has no letters, so the no-data text shows.
        waitUntil { empty.v(R.id.mTvNoData).isShown }
        signUp("e1")
        signUp("e2")
        // The server's first letter is marked read; the list shows it as row 0.
        val read = RetrofitHelper.service.getLetterData(token()).blockingFirst().data[0]
        RetrofitHelper.service.setLetterRead(token(), read.id).blockingFirst()
        val rows = rows(open(MeLetterActivity::class.java).findViewById(R.id.mWishRecyclerView), 2)
        assertTrue(rows[0].background is BitmapDrawable)
        assertTrue(rows[1].background is ColorDrawable)
    }

    @Test // Photos are uploaded, one removed, the feedback sent with the rest and the screen closed
    fun feedbackUploadsPhotosAndSubmits() {
        loginNewUser()
        // The permissions are granted so that picking photos goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*GRANTS)
        val main = main(R.id.mRbMe)
        main.v(R.id.mTvFeedback).performClick()
        val fb = open(FeedbackActivity::class.java, next(main))
        fb.v(R.id.mTvSelectPic).performClick()
        pick(fb, 2)
        val rv = fb.findViewById<RecyclerView>(R.id.mFeedbackRecyclerView)
        // Photos are uploaded in the background before they appear in the list, hence the longer
        // wait.
        waitUntil(30000) { rv.adapter!!.itemCount == 2 }
        rows(rv, 2)[0].findViewById<View>(R.id.mIvdelect).performClick()
        assertEquals(1, rv.adapter!!.itemCount)
        fb.findViewById<EditText>(R.id.mEtInterosculate).setText("li@example.com")
        fb.findViewById<EditText>(R.id.mEtContent).setText("More colours please")
        fb.v(R.id.mTvSubmit).performClick()
        waitUntil { fb.isFinishing }
        assertEquals(fb.getString(R.string.feedback_text7), toast())
        // The last stored feedback with this text is the one this test sent. Its phone field holds
        // the contact text, and only one image is left after the removal.
        val held = feedback().last { it["description"] == "More colours please" }
        assertEquals("li@example.com", held["phone"])
        assertEquals(1, (held["images"] as List<*>).size)
    }

    @Test // feedback: contact checked before content; 3 photos hide the add button, a removal brings it back
    fun feedbackRules() {
        loginNewUser()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*GRANTS)
        val fb = open(FeedbackActivity::class.java)
        // An empty form is refused first for the contact; once the contact is filled, it is
        // refused for the content.
        assertEquals(fb.getString(R.string.feedback_text6), toastOf(fb.v(R.id.mTvSubmit)))
        fb.findViewById<EditText>(R.id.mEtInterosculate).setText("li")
        assertEquals(fb.getString(R.string.feedback_text5), toastOf(fb.v(R.id.mTvSubmit)))
        fb.v(R.id.mTvSelectPic).performClick()
        pick(fb, 3)
        val rv = fb.findViewById<RecyclerView>(R.id.mFeedbackRecyclerView)
        waitUntil(30000) { rv.adapter!!.itemCount == 3 }
        // Three photos fill the list, so the add button is hidden.
        assertEquals(View.GONE, fb.v(R.id.mTvSelectPic).visibility)
        rows(rv, 3)[2].findViewById<View>(R.id.mIvdelect).performClick()
        assertEquals(View.VISIBLE, fb.v(R.id.mTvSelectPic).visibility)
    }

    @Test // Each language is applied, the main screen comes back in it and the Me tab names it
    fun languageSwitchRestartsMainInIt() {
        loginNewUser()
        var main = main(R.id.mRbMe)
        // Each triple gives the language button, the Me tab's label expected in that language, and
        // the language name the Me tab shows.
        for ((id, tab, name) in listOf(Triple(R.id.mTvChina, "我的", "简体中文"), Triple(R.id.mTvEnglish, "Me", "English"))) {
            main.v(R.id.mTvLanguage).performClick()
            val lang = open(LanguageActivity::class.java, next(main))
            lang.v(id).performClick()
            val i = next(lang)
            // The switch restarts main with a cleared task, so the screens are rebuilt in the new
            // language.
            assertTrue(i.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            main = open(MainActivity::class.java, i)
            waitUntil { true }
            assertEquals(tab, main.text(R.id.mRbMe))
            main.v(R.id.mRbMe).performClick()
            waitUntil { main.text(R.id.mTvYuyan) == name }
        }
    }

    @Test // Customer service from home opens the chat with the profile's name and avatar
    fun serviceFromHomeCarriesNameAndAvatar() {
        // A WeChat-style login with a unique openid from nanoTime creates a profile with this name
        // and avatar.
        val login = RetrofitHelper.service.weiXinLogin("Wei", "o${System.nanoTime()}", "http://img.example/wei.png", "", 0).blockingFirst()
        SPUtils.getInstance().put("TOKEN", login.data.token)
        val main = open(MainActivity::class.java)
        // Main stores the profile's avatar under "Avator"; the chat intent is only checked after
        // it is there.
        waitUntil { SPUtils.getInstance().getString("Avator") == "http://img.example/wei.png" }
        main.v(R.id.mIvService).performClick()
        val chat = open(ChatActivity::class.java, next(main))
        assertTrue(shownTexts(chat.window.decorView).any { it.contains("ID: Wei") && it.contains("avatar: http://img.example/wei.png") })
    }

    @Test // customer service from the Me tab and product details: the default avatar when the profile has none
    fun serviceFromMeAndProductDefaultAvatar() {
        loginNewUser()
        val main = main(R.id.mRbMe)
        main.v(R.id.mTvService).performClick()
        val product = open(ProductDetailsActivity::class.java, Intent().putExtra("PRODUCT_ID", "p1"))
        product.v(R.id.mTvContact).performClick()
        // Each activity keeps its own queue, so the two starts are read from main and from the
        // product screen separately.
        for (i in listOf(next(main), next(product))) {
            assertEquals(ChatActivity::class.java.name, i.component!!.className)
            // The new phone account has no avatar, so both chat intents carry the server's default
            // avatar in their client info map.
            assertEquals("http://images.example/upload/default_avatar.png", (i.getSerializableExtra(ChatActivity.EXTRA_CLIENT_INFO) as Map<*, *>)["avatar"])
        }
    }

    @Test // WebviewActivity loads the page PRODUCT_LINK names; LeiXinActivity opens
    fun intentOnlyScreens() {
        val link = Stub.server.baseUrl() + "img/x.png"
        val web = open(WebviewActivity::class.java, Intent().putExtra("PRODUCT_LINK", link))
        // lastLoadedUrl shows that the page named by PRODUCT_LINK was handed to the WebView as it
        // stands.
        assertEquals(link, shadowOf(web.findViewById<WebView>(R.id.mWebview)).lastLoadedUrl)
        assertEquals(web.getString(R.string.home_details), (web.findViewById<com.alrono.kangsaini.widget.TitleBar>(R.id.mAgreementTitleBar)).mMainTitle.text)
        assertTrue(open(LeiXinActivity::class.java).window.decorView.isShown)
    }

    @Suppress("UNCHECKED_CAST")
    private fun feedback(): List<Map<String, Any>> {
        // The server keeps submitted feedback in private fields, so the test reads mStore and then
        // mFeedback by reflection.
        val store = Stub.server.javaClass.getDeclaredField("mStore").apply { isAccessible = true }.get(Stub.server)
        return store.javaClass.getDeclaredField("mFeedback").apply { isAccessible = true }.get(store) as List<Map<String, Any>>
    }

    companion object {
        /**
         * Camera and storage permissions for the tests that pick photos.
         */
        val GRANTS = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    }
}
