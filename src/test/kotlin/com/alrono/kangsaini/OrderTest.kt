package com.alrono.kangsaini

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.details.*
import com.alrono.kangsaini.ui.me.MeIntentionActivity
import com.alrono.kangsaini.ui.me.MeWishActivity
import com.alrono.kangsaini.widget.TitleBar
import com.blankj.utilcode.util.SPUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OrderTest {
    private val opened = mutableListOf<ActivityController<*>>()
    private lateinit var phone: String
    private val token get() = SPUtils.getInstance().getString("TOKEN")
    private val api get() = RetrofitHelper.service

    @Before
    fun setUp() {
        Stub.server
        phone = loginNewUser()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == cls.name }?.also { next = it } != null }
        return open(cls, next)
    }

    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.shows() = shownTexts(window.decorView).joinToString("\n")
    private fun Activity.str(id: Int) = getString(id)
    private fun RecyclerView.row(i: Int): View {
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun Dialog.rv(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
    private fun expectToast(text: String, action: () -> Unit) {
        ShadowToast.reset()
        action()
        waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == text }
    }
    private fun latestDialog() = ShadowDialog.getLatestDialog()
    private fun picture(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        FileOutputStream(this).use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
    /** Answers the picture picker the screen opened with [files]; returns how many it allowed. */
    private fun pick(a: Activity, vararg files: File): Int {
        var req: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil { shadowOf(a).nextStartedActivityForResult?.also { req = it } != null }
        val data = Intent().putParcelableArrayListExtra("com.matisse.extra.RESULT", ArrayList(files.map { Uri.fromFile(it) }))
        shadowOf(a).receiveResult(req!!.intent, Activity.RESULT_OK, data)
        return req!!.intent.getIntExtra("com.matisse.extra.MAX", 0)
    }
    /** The last order the server stored for this user: its photo list and form. */
    private fun lastOrder(exhibition: Boolean): Pair<List<*>, Map<*, *>> {
        fun Any.get(f: String): Any? = javaClass.getDeclaredField(f).apply { isAccessible = true }.get(this)
        val order = (Stub.server.get("mStore")!!.get(if (exhibition) "mExibOrders" else "mWantOrders") as List<*>).last()!!
        return order.get("images") as List<*> to order.get("form") as Map<*, *>
    }
    private fun setAmount(v: View, n: Int) {
        TODO()
    }

    @Test
    fun intentionOrderFromProductDetailsToMyIntentions() {
        val details = open(ProductDetailsActivity::class.java, Intent().putExtra("PRODUCT_ID", "p1"))
        waitUntil { details.text(R.id.mTvFormat1).contains("AW 2024") }
        details.tap(R.id.mTvIntention)
        val choose = follow(details, IntentionActivity::class.java)
        waitUntil { choose.text(R.id.mTvName) == "Cashmere Silk 2/48Nm" }
        choose.tap(R.id.mIntentionRb4)
        choose.rv(R.id.mIntentionRecyclerView).row(0).performClick()
        choose.tap(R.id.mTvNext)
        val list = follow(choose, IntentionSecondActivity::class.java)
        waitUntil { list.shows().contains("Colour order (Classic card)") }
        assertTrue(list.findViewById<View>(R.id.mTvAddColor).performClick())
        val colours = latestDialog()
        setAmount(colours.rv(R.id.mColorRecyclerView).row(1), 5)
        assertTrue(colours.findViewById<View>(R.id.mTvOk).performClick())
        waitUntil { list.shows().contains("A02") }
        list.tap(R.id.mTvIntentSub)
        val form = follow(list, IntentionSubmitActivity::class.java)
        waitUntil { form.text(R.id.mTvSignPhone) == phone }
        form.type(R.id.mTvSignCompany, "Knit Co")
        form.type(R.id.mTvSignAddress, "1 Yarn Road")
        form.type(R.id.mTvSignContact, "Ann")
        expectToast(form.str(R.string.intention_text23)) { form.tap(R.id.mTvSubmit) }
        val mine = follow(form, MeIntentionActivity::class.java)
        waitUntil { mine.shows().contains("A02 ; 5kg") }
        assertTrue(mine.shows().contains("Cashmere Silk 2/48Nm"))
    }

    @Test
    fun exhibitionOrderFromScannedClassToMyWishes() {
        val types = open(ProductTypeActivity::class.java, Intent().putExtra("CLASS_ID", "c111").putExtra("CLASS_TYPE", 2))
        types.rv(R.id.mRvProType).row(1).performClick()
        val choose = follow(types, ExhibitionOrderActivity::class.java)
        waitUntil { choose.text(R.id.mTvName) == "Cashmere Wool 2/26Nm" }
        choose.tap(R.id.mTvNext)
        val list = follow(choose, ExhibitionOrderSecondActivity::class.java)
        waitUntil { list.shows().contains("Swatch") }
        list.tap(R.id.mNext)
        val form = follow(list, ExhibitionSubmitActivity::class.java)
        waitUntil { form.text(R.id.mTvSignPhone) == phone }
        form.tap(R.id.mTvYewuyuan)
        latestDialog().rv(R.id.mRvCountry).row(1).performClick()
        assertEquals("Li Wei", form.text(R.id.mTvYewuyuan))
        form.findViewById<TitleBar>(R.id.mSignTitleBar).mRightSecondIcon.performClick()
        assertEquals(1, pick(form, picture("card.jpg")))
        waitUntil { form.text(R.id.mTvSignCompany).startsWith("Company ") }
        assertTrue(form.text(R.id.mTvSubmitEmail).endsWith("@example.com"))
        expectToast(form.str(R.string.intention_text24)) { form.tap(R.id.mTvSubmit) }
        assertEquals("Li Wei", lastOrder(true).second["salesman"])
        val wishes = follow(form, MeWishActivity::class.java)
        waitUntil { wishes.shows().contains("Cashmere Wool 2/26Nm") }
        assertTrue(wishes.shows().contains("1" + wishes.str(R.string.intention_text18)))
    }

    @Test
    fun cartNeedsColourCardAmountsAndItems() {
        val choose = open(IntentionActivity::class.java, Intent().putExtra("PRODUCT_ID", "p1"))
        waitUntil { choose.text(R.id.mTvName).isNotEmpty() }
        choose.tap(R.id.mIntentionRb3)
        expectToast(choose.str(R.string.intention_text21)) { choose.tap(R.id.mTvNext) }
        assertNull(shadowOf(choose).nextStartedActivity)
        choose.tap(R.id.mIntentionRb1)
        choose.tap(R.id.mTvNext)
        val first = follow(choose, IntentionSecondActivity::class.java)
        first.rv(R.id.mIntentionRecyclerView).row(0).findViewById<View>(R.id.mTvAddIntention).performClick()
        val again = follow(first, IntentionActivity::class.java)
        waitUntil { again.text(R.id.mTvName).isNotEmpty() }
        again.tap(R.id.mIntentionRb4)
        again.rv(R.id.mIntentionRecyclerView).row(1).performClick()
        again.tap(R.id.mTvNext)
        val list = follow(again, IntentionSecondActivity::class.java)
        waitUntil { list.shows().contains("Heather card") && list.shows().contains("Swatch") }
        expectToast(list.str(R.string.intention_text26)) { list.tap(R.id.mTvIntentSub) }
        // TODO count change on the type 1 row
        assertTrue(list.findViewById<View>(R.id.mTvDelectContinue).performClick())
        waitUntil { !list.shows().contains("Heather card") }
        list.tap(R.id.mTvIntentSub)
        assertEquals(IntentionSubmitActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertTrue(list.findViewById<View>(R.id.mTvDelectContinue2).performClick())
        waitUntil { !list.shows().contains("Swatch") }
        expectToast(list.str(R.string.toast_text4)) { list.tap(R.id.mTvIntentSub) }
        assertTrue(api.getIntetion(token).blockingFirst().data.isEmpty())
    }

    @Test
    fun exhibitionListNeedsColourAndLeavingClearsIt() {
        val choose = open(ExhibitionOrderActivity::class.java, Intent().putExtra("PRODUCT_ID", "p2"))
        waitUntil { choose.text(R.id.mTvName).isNotEmpty() }
        choose.tap(R.id.mIntentionRb4)
        expectToast("请选择颜色") { choose.tap(R.id.mTvNext) }
        choose.tap(R.id.mIntentionRb2)
        choose.tap(R.id.mTvNext)
        val list = follow(choose, ExhibitionOrderSecondActivity::class.java)
        waitUntil { list.shows().contains("Sample set") }
        list.onBackPressed()
        latestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(list.isFinishing)
        list.onBackPressed()
        latestDialog().findViewById<View>(R.id.tv_ok).performClick()
        val main = shadowOf(list).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(list.isFinishing)
        waitUntil { api.getExhibition(token).blockingFirst().data.isEmpty() }
    }

    @Test
    fun submitFormChecksFieldsPicksAddressAndKeepsThreePhotos() {
        api.addIntention(token, "p2", 3, "k4").blockingFirst()
        val form = open(IntentionSubmitActivity::class.java)
        waitUntil { form.text(R.id.mTvSignPhone) == phone }
        form.type(R.id.mTvSignPhone, " ")
        val fields = listOf(R.id.mTvSignCompany to R.string.sign_up_text15, R.id.mTvSignAddress to R.string.sign_up_text17,
            R.id.mTvSignContact to R.string.sign_up_text18, R.id.mTvSignPhone to R.string.sign_up_text19)
        for ((id, msg) in fields) {
            expectToast(form.str(msg)) { form.tap(R.id.mTvSubmit) }
            form.type(id, "x$id")
        }
        form.tap(R.id.mTvSignCountry)
        latestDialog().rv(R.id.mRvCountry).row(0).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertEquals("China浙江省杭州市", form.text(R.id.mTvSignCountry))
        val add = form.findViewById<View>(R.id.mTvSelectPic)
        add.performClick()
        assertEquals(3, pick(form, picture("a.jpg"), picture("b.jpg")))
        waitUntil { form.rv(R.id.mFeedbackRecyclerView).adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        assertEquals(1, pick(form, picture("c.jpg")))
        waitUntil { form.rv(R.id.mFeedbackRecyclerView).adapter!!.itemCount == 3 }
        assertEquals(View.GONE, add.visibility)
        form.rv(R.id.mFeedbackRecyclerView).row(0).findViewById<View>(R.id.mIvdelect).performClick()
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        pick(form, picture("d.jpg"))
        waitUntil { add.visibility == View.GONE }
        expectToast(form.str(R.string.intention_text23)) { form.tap(R.id.mTvSubmit) }
        val images = lastOrder(false).first
        assertEquals(3, images.size)
        assertTrue(images.all { it.toString().startsWith(Stub.server.baseUrl() + "upload/") })
        val mine = follow(form, MeIntentionActivity::class.java)
        waitUntil { mine.shows().contains("Cashmere Wool 2/26Nm") }
        assertTrue(mine.shows().contains(mine.str(R.string.zhanhui_xin_text9) + " 20g"))
    }

    @Test
    fun myListsShowNoDataWithoutOrders() {
        for (cls in listOf(MeIntentionActivity::class.java, MeWishActivity::class.java)) {
            val a = open(cls)
            waitUntil { a.findViewById<View>(R.id.mTvNoData).isShown }
        }
    }
}
