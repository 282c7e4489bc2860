/*
 * Robolectric tests of exhibition browsing and sign-up, QR scanning, my-exhibition details and
 * live streaming, run against the exhibitions and rooms the stub server provides. Views are found
 * by walking the whole window tree, because rows appear only after data loads, and every lookup
 * waits. Started activities are read from each activity's shadow queue and opened as the next
 * screen. A scan is simulated by answering the request to ScanActivity with a codedContent result.
 * TOKEN is removed before each test, so tests that need an account call loginNewUser.
 */
package com.alrono.kangsaini

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.bofang.PLMediaPlayerActivity
import com.alrono.kangsaini.ui.bofang.PlayerListActivity
import com.alrono.kangsaini.ui.details.ExhibitionOrderActivity
import com.alrono.kangsaini.ui.details.ProductTypeActivity
import com.alrono.kangsaini.ui.exhibition.ExhibitionDetailsActivity
import com.alrono.kangsaini.ui.exhibition.SignupActivity
import com.alrono.kangsaini.ui.login.LoginActivity
import com.alrono.kangsaini.ui.me.MeExhibitionActivity
import com.alrono.kangsaini.ui.me.MeExhibitionDetailsActivity
import com.alrono.kangsaini.ui.zhibo.AVStreamingActivity
import com.alrono.kangsaini.ui.zhibo.ZhiBoActivity
import com.blankj.utilcode.util.SPUtils
import com.top.scanandphotographlibrary.scan.ScanActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class ExhibitionTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val token get() = SPUtils.getInstance().getString("TOKEN")
    private val api get() = RetrofitHelper.service

    @Before
    fun setUp() {
        Stub.server
        SPUtils.getInstance().remove("TOKEN")
    }

    private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
    private fun texts(a: Activity) = shownTexts(a.window.decorView)
    /**
     * Unlike findViewById, which returns the first match even when it is hidden, this method waits
     * for a shown view with the id and clicks it. That matters where a layout has more than one
     * view with the same id.
     */
    private fun Activity.tap(id: Int) {
        var v: View? = null
        waitUntil { v = findAll(View::class.java).firstOrNull { it.id == id && it.isShown }; v != null }
        v!!.performClick()
    }
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads from this activity's own queue, and each call removes the intent it returns.
     */
    private fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity
    private fun Activity.waitNext(): Intent { var n: Intent? = null; waitUntil { next()?.also { n = it } != null }; return n!! }

    /**
     * Each call builds a new MainActivity and switches it to the given tab.
     */
    private fun tab(id: Int) = open(MainActivity::class.java).apply { tap(id) }
    private fun row(a: Activity, title: String): View {
        var r: View? = null
        // Only the children a RecyclerView has laid out are searched, so the wait ends when a row
        // showing the title is attached.
        waitUntil { r = a.findAll(RecyclerView::class.java).flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .firstOrNull { title in shownTexts(it) }; r != null }
        return r!!
    }
    private fun <T : View> Activity.findAll(c: Class<T>): List<T> {
        // Collects the view and all of its descendants, depth first.
        fun walk(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
        return walk(window.decorView).filterIsInstance(c)
    }

    private fun signUp(exId: String): String {
        // Signs up through the API with fixed form values and returns the order number the details
        // report.
        api.getSignExhibition(token, exId, "Acme", "", "1 Road", "Li", "", "1390", "", "").blockingFirst()
        return api.getMeExhibitionDetailsData(token, exId).blockingFirst().data.orderNo
    }

    private fun scan(host: Activity, text: String) {
        var req: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Waits for the startActivityForResult aimed at ScanActivity. The queue is then cleared so
        // later next and waitNext calls do not see that request.
        waitUntil { shadowOf(host).nextStartedActivityForResult?.takeIf { it.intent.component?.className == ScanActivity::class.java.name }?.also { req = it } != null }
        shadowOf(host).clearNextStartedActivities()
        // Answers the request as a successful scan whose codedContent is the given text.
        shadowOf(host).receiveResult(req!!.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", text))
    }

    private fun grant(vararg p: String) = shadowOf(app).grantPermissions(*p)

    @Test // Exhibitions tab -> details -> sign-up form -> my exhibitions.
    fun signUpFromExhibitionsTabReachesMyExhibitions() {
        val phone = loginNewUser()
        val main = tab(R.id.mRbExhibition)
        val r = row(main, "Shanghai Yarn Expo")
        // An open exhibition's row shows exhibition_xin_text1.
        assertTrue(main.getString(R.string.exhibition_xin_text1) in shownTexts(r))
        r.performClick()
        val details = open(ExhibitionDetailsActivity::class.java, main.waitNext())
        waitUntil { details.text(R.id.mTvExhibitionDetailsTitle) == "Shanghai Yarn Expo" }
        val shown = texts(details).joinToString("\n")
        for (s in listOf("021-55550101", "Hall 5.1, Booth B12", "National Exhibition", "09:00-17:00", "autumn / winter yarns"))
            assertTrue(s, s in shown)
        details.tap(R.id.mTvSignUp)
        val form = open(SignupActivity::class.java, details.waitNext())
        // The form pre-fills the phone with the logged-in account's number.
        waitUntil { form.text(R.id.mTvSignPhone) == phone }
        form.type(R.id.mTvSignCompany, "Acme Knit")
        form.type(R.id.mTvSignAddress, "1 Silk Road")
        form.type(R.id.mTvSignContact, "Li Lei")
        form.type(R.id.mTvSignPosition, "Buyer")
        form.tap(R.id.mTvExSignCountryss)
        val countries = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.mRvCountry)
        waitUntil { countries.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is picked so the chosen country differs from the first entry.
        countries.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        form.tap(R.id.mTvSubmit)
        waitUntil { form.isFinishing }
        assertEquals(form.getString(R.string.sign_up_text20), toast())
        // Reads a private field by reflection. The next line uses it to reach the last sign-up
        // form stored by the stub server.
        fun Any.get(f: String): Any? = javaClass.getDeclaredField(f).apply { isAccessible = true }.get(this)
        val sent = (Stub.server.get("mStore")!!.get("mSignUps") as List<*>).last()!!.get("form") as Map<*, *>
        // The sent Country must equal what the form shows after picking, and the Position must be
        // the typed value.
        assertEquals(form.text(R.id.mTvExSignCountryss) to "Buyer", sent["Country"] to sent["Position"])
        val mine = open(MeExhibitionActivity::class.java)
        // The new sign-up appears in my exhibitions with exhibition_text13.
        assertTrue(form.getString(R.string.exhibition_text13) in shownTexts(row(mine, "Shanghai Yarn Expo")))
    }

    @Test // Rule: the sign-up button by state, in the list and in the details.
    fun signUpStatesDecideWhereTheButtonLeads() {
        var main = tab(R.id.mRbExhibition)
        row(main, "Shanghai Yarn Expo").findViewById<View>(R.id.mTvSign).performClick()
        // Without a token the sign-up button leads to LoginActivity.
        assertEquals(LoginActivity::class.java.name, main.waitNext().component!!.className)
        loginNewUser()
        main = tab(R.id.mRbExhibition)
        val closed = row(main, "Ningbo Fashion Fair")
        // A closed exhibition shows exhibition_xin_text3, and its button only toasts the same
        // text.
        assertTrue(main.getString(R.string.exhibition_xin_text3) in shownTexts(closed))
        closed.findViewById<View>(R.id.mTvSign).performClick()
        assertEquals(main.getString(R.string.exhibition_xin_text3), toast())
        row(main, "Shanghai Yarn Expo").findViewById<View>(R.id.mTvSign).performClick()
        // An open exhibition the user has not joined starts the sign-up with its id as
        // EXHIBITION_ID.
        assertEquals("e1", main.waitNext().getStringExtra("EXHIBITION_ID"))
        signUp("e1")
        main = tab(R.id.mRbExhibition)
        val done = row(main, "Shanghai Yarn Expo")
        // Once signed up, the row shows exhibition_xin_text2, and the button only toasts
        // toast_text1 without starting a screen. The details screen behaves the same way.
        assertTrue(main.getString(R.string.exhibition_xin_text2) in shownTexts(done))
        done.findViewById<View>(R.id.mTvSign).performClick()
        assertEquals(main.getString(R.string.toast_text1), toast())
        assertNull(main.next())
        val details = open(ExhibitionDetailsActivity::class.java, Intent().putExtra("EXHIBITION_ID", "e1"))
        waitUntil { details.text(R.id.mTvSignUp) == details.getString(R.string.exhibition_xin_text2) }
        details.tap(R.id.mTvSignUp)
        assertEquals(details.getString(R.string.toast_text1), toast())
        assertNull(details.next())
    }

    @Test // Rule: the form refuses the first blank required field, in field order.
    fun signUpFormRefusesFirstBlankField() {
        loginNewUser()
        val form = open(SignupActivity::class.java, Intent().putExtra("EXHIBITION_ID", "e2"))
        waitUntil { form.text(R.id.mTvSignPhone).isNotEmpty() }
        // A single space counts as blank, so the phone check still fails after the three fields
        // before it are filled.
        form.type(R.id.mTvSignPhone, " ")
        val steps = listOf(R.id.mTvSignCompany to R.string.sign_up_text15, R.id.mTvSignAddress to R.string.sign_up_text17,
            R.id.mTvSignContact to R.string.sign_up_text18, R.id.mTvSignPhone to R.string.sign_up_text19)
        // Each submit names the first blank field, which is filled before the next submit. The
        // loop thus walks the fields in order.
        for ((field, msg) in steps) {
            form.tap(R.id.mTvSubmit)
            assertEquals(form.getString(msg), toast())
            form.type(field, "x")
        }
        // Every submit in the loop was refused, so the form stays open.
        assertFalse(form.isFinishing)
    }

    @Test // Scanning "2,ID" on home verifies that sign-up and says so.
    fun scanOnHomeVerifiesSignUp() {
        loginNewUser()
        val orderNo = signUp("e2")
        // Permissions are granted up front so the scan button goes straight to ScanActivity.
        grant(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val main = open(MainActivity::class.java)
        main.tap(R.id.mIvScan)
        scan(main, "2,$orderNo")
        waitUntil { toast() == main.getString(R.string.home_text2) }
        // After a 2,orderNo scan, the server reports the sign-up as verified, with ispin set to 1.
        assertEquals(1, api.getMeExhibitionDetailsData(token, "e2").blockingFirst().data.ispin)
    }

    @Test // Rule: home scan needs a token; "3,ID" opens the order (home) or type list (exhibitions); no comma does nothing.
    fun scanTextForms() {
        grant(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        var main = open(MainActivity::class.java)
        main.tap(R.id.mIvScan)
        // On the home screen without a token, the scan button opens LoginActivity instead of the
        // scanner.
        assertEquals(LoginActivity::class.java.name, main.waitNext().component!!.className)
        val ex = tab(R.id.mRbExhibition)
        ex.tap(R.id.mIvScan)
        scan(ex, "3,c9")
        val type = ex.waitNext()
        assertEquals(ProductTypeActivity::class.java.name, type.component!!.className)
        // From the exhibitions tab, a 3,ID scan opens ProductTypeActivity with that id as CLASS_ID
        // and CLASS_TYPE 2.
        assertEquals("c9" to 2, type.getStringExtra("CLASS_ID") to type.getIntExtra("CLASS_TYPE", 0))
        ex.tap(R.id.mIvScan)
        // Text without a comma and text whose prefix is neither 2 nor 3 must start nothing. The
        // assertion near the end checks both screens' queues.
        scan(ex, "nocomma")
        ex.tap(R.id.mIvScan)
        scan(ex, "a,1")
        loginNewUser()
        main = open(MainActivity::class.java)
        main.tap(R.id.mIvScan)
        scan(main, "3,p7")
        val order = main.waitNext()
        // From the home screen, the same 3,ID form opens ExhibitionOrderActivity with the id as
        // PRODUCT_ID.
        assertEquals(ExhibitionOrderActivity::class.java.name, order.component!!.className)
        assertEquals("p7", order.getStringExtra("PRODUCT_ID"))
        // Cleared so the final check sees only toasts from the 2 and a,1 scans, which must produce
        // none.
        ShadowToast.reset()
        main.tap(R.id.mIvScan)
        scan(main, "2")
        main.tap(R.id.mIvScan)
        scan(main, "a,1")
        waitUntil { true }
        assertNull(main.next() ?: ex.next())
        assertNull(toast())
    }

    @Test // My exhibitions -> details with order number, count and phone to dial.
    fun myExhibitionDetailsShowSignUpAndDial() {
        loginNewUser()
        val orderNo = signUp("e2")
        val list = open(MeExhibitionActivity::class.java)
        row(list, "Hangzhou Knitting Fair").performClick()
        val intent = list.waitNext()
        // The list passes ISsatus 0 for this exhibition, and the details are opened with that same
        // intent.
        assertEquals(0, intent.getIntExtra("ISsatus", -1))
        val d = open(MeExhibitionDetailsActivity::class.java, intent)
        waitUntil { d.text(R.id.mTvNumber) == orderNo }
        assertEquals("Hangzhou Knitting Fair", d.text(R.id.mTvName))
        assertEquals("Hangzhou International Expo Center", d.text(R.id.mTvAddress))
        // The count line is the zhanhui_xin_text8 label followed by an E2- number.
        assertTrue(d.text(R.id.mProNum).startsWith(d.getString(R.string.zhanhui_xin_text8) + "E2-"))
        assertTrue(d.text(R.id.mTvTime).contains("~") && d.text(R.id.mZhanHuiTime).contains("09:30-17:30"))
        d.tap(R.id.mTvPhone)
        val dial = shadowOf(app).nextStartedActivity
        // Tapping the phone starts ACTION_DIAL with the exhibition's number as a tel URI.
        assertEquals(Intent.ACTION_DIAL to "tel:0571-55550202", dial.action to dial.data.toString())
    }

    @Test // Rule: the ended mark wins over the verified mark; neither shows on an open, unverified sign-up.
    fun endedAndVerifiedMarks() {
        loginNewUser()
        // e2's order is sent to getKXOrder, and the checks below expect its verified mark to show.
        // e1 is only signed up, so it stays unverified.
        api.getKXOrder(token, signUp("e2")).blockingFirst()
        signUp("e1")
        fun marks(id: String, ended: Int): Pair<Int, Int> {
            // ISsatus is passed as the ended flag. The pair returned is the visibility of the
            // ended mark and then of the verified mark.
            val d = open(MeExhibitionDetailsActivity::class.java, Intent().putExtra("ME_EXHIBITION_ID", id).putExtra("ISsatus", ended))
            waitUntil { d.text(R.id.mTvName).isNotEmpty() }
            return d.findViewById<View>(R.id.mIvJieshu).visibility to d.findViewById<View>(R.id.mIvHeXiao).visibility
        }
        // For the verified e2, the ended flag hides the verified mark and shows only the ended
        // one.
        assertEquals(View.VISIBLE to View.GONE, marks("e2", 1))
        assertEquals(View.GONE to View.VISIBLE, marks("e2", 0))
        assertEquals(View.GONE to View.GONE, marks("e1", 0))
        val list = open(MeExhibitionActivity::class.java)
        // The list shows the verified mark on the verified e2 row and hides it on the unverified
        // e1 row.
        assertEquals(View.VISIBLE, row(list, "Hangzhou Knitting Fair").findViewById<View>(R.id.mIvHexiao).visibility)
        assertEquals(View.GONE, row(list, "Shanghai Yarn Expo").findViewById<View>(R.id.mIvHexiao).visibility)
    }

    @Test // Start a live broadcast: empty title refused, permissions checked, publish URL and settings reach streaming.
    fun startLiveBroadcast() {
        loginNewUser()
        val z = open(ZhiBoActivity::class.java)
        z.tap(R.id.mTvStart)
        // An empty title is refused with zhibo_text3 before permissions are checked.
        assertEquals(z.getString(R.string.zhibo_text3), toast())
        z.type(R.id.mEtTitle, "Spring show")
        z.tap(R.id.mTvStart)
        waitUntil { toast() == z.getString(R.string.zhibo_text5) }
        // Without camera and audio permissions, the app toasts zhibo_text5 and starts a permission
        // request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", z.next()?.action)
        grant(CAMERA, RECORD_AUDIO)
        z.tap(R.id.mRbQuality720)
        z.tap(R.id.mRbFacingFront)
        z.tap(R.id.mTvStart)
        val s = z.waitNext()
        assertEquals(AVStreamingActivity::class.java.name, s.component!!.className)
        assertTrue(s.getStringExtra("PUBLISH_URL")!!.matches(Regex("rtmp://.+/live/live-.+")))
        // Choosing 720p sends ENCODING_SIZE_LEVEL 1, and the front-camera choice sends
        // CAMERA_FACING_FRONT true.
        assertEquals(1 to true, s.getIntExtra("ENCODING_SIZE_LEVEL", 0) to s.getBooleanExtra("CAMERA_FACING_FRONT", false))
        assertTrue(z.isFinishing)
        // The streaming screen shows the publish URL it was given.
        assertTrue(open(AVStreamingActivity::class.java, s).text(R.id.mTvStreamingInfo).contains(s.getStringExtra("PUBLISH_URL")!!))
    }

    @Test // Live list from the exhibitions tab; a room opens the player on its RTMP URL.
    fun liveListOpensPlayer() {
        val main = tab(R.id.mRbExhibition)
        main.tap(R.id.mTvLive)
        val list = open(PlayerListActivity::class.java, main.waitNext())
        row(list, "Factory tour").performClick()
        // With rooms loaded, the empty-list text stays hidden.
        assertEquals(View.GONE, list.findViewById<View>(R.id.mTvNoData).visibility)
        val p = list.waitNext()
        assertEquals(PLMediaPlayerActivity::class.java.name, p.component!!.className)
        assertTrue(p.getStringExtra("videoPath")!!.matches(Regex("rtmp://.+/live/factory-tour")))
        // The player gets the room's RTMP URL as videoPath and liveStreaming 1, and it shows that
        // path.
        assertEquals(1, p.getIntExtra("liveStreaming", 0))
        assertEquals(p.getStringExtra("videoPath"), open(PLMediaPlayerActivity::class.java, p).text(R.id.mTvVideoPath))
    }
}
