/*
 * Drives the app's order flows end to end under Robolectric. Each test opens activities with open,
 * moves on through the intents they start with follow, taps and types into views, and waits on
 * screen texts, toasts or API answers. setUp reads Stub.server, logs in a fresh user and grants
 * camera and storage permissions. The user's token, read from SPUtils, is used in direct API calls
 * that seed or inspect orders. tearDown closes every opened activity in reverse order, and
 * lastOrder reads the server's stored orders by reflection to check what a submit sent.
 */
package com.alrono.kangsaini

import android.Manifest.permission.*
import android.app.Activity
import android.app.ProgressDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.details.*
import com.alrono.kangsaini.ui.me.*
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
import org.robolectric.shadows.*
import java.io.*
import java.time.Duration

/**
 * The config asks for a 411 by 2000 dp screen. With that height the RecyclerViews lay out many
 * rows at once, which row() depends on, because it can only return holders that have been laid
 * out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OrderTest {
    /**
     * Every controller made by open, in opening order; tearDown walks it backwards.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    private lateinit var phone: String
    /**
     * A getter, so each read fetches the token SPUtils holds at that moment, which is the one left
     * by loginNewUser in setUp.
     */
    private val token get() = SPUtils.getInstance().getString("TOKEN")
    private val api get() = RetrofitHelper.service

    @Before
    fun setUp() {
        // Read only for the side effects of getting it, ahead of loginNewUser.
        Stub.server
        // Kept so that forms can be checked for prefilling this user's phone into mTvSignPhone.
        phone = loginNewUser()
        // After this, checks for camera or storage permission report them as granted, so screens
        // that check before starting a picker go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Reverse order tears down the newest screen first. runCatching stops one controller that
     * throws from blocking the teardown of the rest.
     */
    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * The controller is added to opened before setup() drives create, start and resume, so a
     * screen whose setup throws is still torn down.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /**
     * Waits for a started intent aimed at cls and opens that activity with it, so the extras the
     * screen put in reach the new one. nextStartedActivity removes each intent it returns. Intents
     * for other classes seen while waiting are therefore dropped, and the same intent is never
     * followed twice.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == cls.name }?.also { next = it } != null }
        return open(cls, next)
    }

    /**
     * performClick returns true only if an OnClickListener ran, so tap fails on a view with no
     * click handler. check skips that assertion for radio buttons, whose clicks may be handled by
     * a checked-change listener alone.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.check(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * All shown texts of the window, one per line, so a contains check can match text from any
     * view on the screen.
     */
    private fun Activity.shows() = shownTexts(window.decorView).joinToString("\n")
    /**
     * Waits until position i has a bound view holder; positions not yet laid out give null from
     * findViewHolderForAdapterPosition.
     */
    private fun RecyclerView.row(i: Int): View {
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun Dialog.rv(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Resetting first means a toast with the same text from an earlier step cannot end the wait.
     */
    private fun expectToast(text: String, action: () -> Unit) {
        ShadowToast.reset()
        action()
        waitUntil { toast() == text }
    }
    private fun latestDialog() = ShadowDialog.getLatestDialog()
    // Runs the main looper one task at a time until [done]: the screen is caught between two answers.
    private fun stepUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        // After 10 s the assertTrue fails the test. While the looper is idle, the 5 ms sleep gives
        // work on other threads time to post its answer, which runOneTask then handles one task at
        // a time.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
    }
    // No request is running: each one shows a loading dialog until its answer is handled.
    private fun settled() = ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing }
    /**
     * Writes a 64 by 40 JPEG at quality 90 into the cache dir and returns the file, which pick
     * hands back as a file Uri.
     */
    private fun picture(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        FileOutputStream(this).use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
    /**
     * Answers the picker the screen started for a result with the given files as a list of Uris.
     * It returns the MAX count the screen asked for. For example, the photo form asks for 3 when
     * empty and 1 after two photos are in, and the business card icon asks for 1.
     */
    private fun pick(a: Activity, vararg files: File): Int {
        var req: ShadowActivity.IntentForResult? = null
        waitUntil { shadowOf(a).nextStartedActivityForResult?.also { req = it } != null }
        val data = Intent().putParcelableArrayListExtra("com.matisse.extra.RESULT", ArrayList(files.map { Uri.fromFile(it) }))
        shadowOf(a).receiveResult(req!!.intent, Activity.RESULT_OK, data)
        return req!!.intent.getIntExtra("com.matisse.extra.MAX", 0)
    }
    /**
     * Reads the stub server's orders by reflection: the mStore field, then mExibOrders for
     * exhibition orders or mWantOrders otherwise. From the last order it takes the images list and
     * the form map. A field under another name makes getDeclaredField throw NoSuchFieldException.
     */
    private fun lastOrder(exhibition: Boolean): Pair<List<*>, Map<*, *>> {
        fun Any.get(f: String): Any? = javaClass.getDeclaredField(f).apply { isAccessible = true }.get(this)
        val order = (Stub.server.get("mStore")!!.get(if (exhibition) "mExibOrders" else "mWantOrders") as List<*>).last()!!
        return order.get("images") as List<*> to order.get("form") as Map<*, *>
    }
    private fun stepper(row: View, id: Int) = row.findViewById<ViewGroup>(id)
    private fun Activity.fill(vararg f: Pair<Int, String>) = f.forEach { type(it.first, it.second) }
    /**
     * Picks the order type by radio button, then the card at that row unless card is negative,
     * taps Next and follows the screen of class cls.
     */
    private fun <T : Activity> Activity.order(radio: Int, card: Int, cls: Class<T>): T {
        check(radio)
        if (card >= 0) rv(R.id.mIntentionRecyclerView).row(card).performClick()
        tap(R.id.mTvNext)
        return follow(this, cls)
    }
    /**
     * Opens the add-colour dialog, types n into the second child of the stepper in colour row i,
     * and confirms the dialog.
     */
    private fun Activity.setColourAmount(i: Int, n: Int) {
        assertTrue(findViewById<View>(R.id.mTvAddColor).performClick())
        val d = latestDialog()
        (stepper(d.rv(R.id.mColorRecyclerView).row(i), R.id.mTvNum).getChildAt(1) as EditText).setText("$n")
        assertTrue(d.findViewById<View>(R.id.mTvOk).performClick())
    }
    /**
     * Confirms the latest dialog and expects MainActivity to start with FLAG_ACTIVITY_CLEAR_TASK
     * while this list finishes.
     */
    private fun Activity.leave() {
        latestDialog().findViewById<View>(R.id.tv_ok).performClick()
        val main = shadowOf(this).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && isFinishing)
    }

    // Details -> type 4 with a card -> colour amounts -> prefilled form -> my intentions.
    @Test
    fun intentionOrderFromProductDetailsToMyIntentions() {
        val details = open(ProductDetailsActivity::class.java, Intent().putExtra("PRODUCT_ID", "p1"))
        // Waits for the product answer to fill the format text before the intention button is
        // used.
        waitUntil { details.text(R.id.mTvFormat1).contains("AW 2024") }
        details.tap(R.id.mTvIntention)
        val choose = follow(details, IntentionActivity::class.java)
        waitUntil { choose.text(R.id.mTvName) == "Cashmere Silk 2/48Nm" }
        // Type 4 with card row 0; the list then heads its entry with that card's name.
        val list = choose.order(R.id.mIntentionRb4, 0, IntentionSecondActivity::class.java)
        waitUntil { list.shows().contains("Colour order (Classic card)") }
        list.setColourAmount(1, 5)
        waitUntil { list.shows().contains("A02") }
        list.tap(R.id.mTvIntentSub)
        val form = follow(list, IntentionSubmitActivity::class.java)
        // The form prefills the phone of the user logged in by setUp.
        waitUntil { form.text(R.id.mTvSignPhone) == phone }
        form.fill(R.id.mTvSignCompany to "Knit Co", R.id.mTvSignAddress to "1 Yarn Road", R.id.mTvSignContact to "Ann")
        expectToast(form.getString(R.string.intention_text23)) { form.tap(R.id.mTvSubmit) }
        val mine = follow(form, MeIntentionActivity::class.java)
        // Amount 5 on colour A02 shows as "A02 ; 5kg" in my intentions; the exhibition flow below
        // shows grams instead.
        waitUntil { mine.shows().contains("A02 ; 5kg") }
        assertTrue(mine.shows().contains("Cashmere Silk 2/48Nm"))
    }

    // Type list (CLASS_TYPE 2) -> type 3 with a card -> amounts -> salesman, business card -> my wishes.
    @Test
    fun exhibitionOrderFromScannedClassToMyWishes() {
        val types = open(ProductTypeActivity::class.java, Intent().putExtra("CLASS_ID", "c111").putExtra("CLASS_TYPE", 2))
        // Row 1 of the type list opens the exhibition order screen for its product.
        types.rv(R.id.mRvProType).row(1).performClick()
        val choose = follow(types, ExhibitionOrderActivity::class.java)
        waitUntil { choose.text(R.id.mTvName) == "Cashmere Wool 2/26Nm" }
        val list = choose.order(R.id.mIntentionRb3, 1, ExhibitionOrderSecondActivity::class.java)
        waitUntil { list.shows().contains("Natural card") }
        list.setColourAmount(2, 40)
        waitUntil { list.shows().contains("N03") }
        list.tap(R.id.mTvIntentSub)
        val form = follow(list, ExhibitionSubmitActivity::class.java)
        waitUntil { form.text(R.id.mTvSignPhone) == phone }
        form.tap(R.id.mTvYewuyuan)
        // The salesman picker reuses the mRvCountry list, and its row 1 is Li Wei.
        latestDialog().rv(R.id.mRvCountry).row(1).performClick()
        assertEquals("Li Wei", form.text(R.id.mTvYewuyuan))
        // The title bar's second right icon starts the business card picker, which asks for one
        // picture; the card then fills the company and email fields.
        form.findViewById<TitleBar>(R.id.mSignTitleBar).mRightSecondIcon.performClick()
        assertEquals(1, pick(form, picture("card.jpg")))
        waitUntil { form.text(R.id.mTvSignCompany).startsWith("Company ") }
        assertTrue(form.text(R.id.mTvSubmitEmail).endsWith("@example.com"))
        form.tap(R.id.mTvExSignCountry)
        latestDialog().rv(R.id.mRvCountry).row(1).performClick()
        expectToast(form.getString(R.string.intention_text24)) { form.tap(R.id.mTvSubmit) }
        // The salesman and Country keys of the stored form must carry what the form showed.
        assertEquals("Li Wei", lastOrder(true).second["salesman"])
        assertEquals(form.text(R.id.mTvExSignCountry), lastOrder(true).second["Country"])
        val wishes = follow(form, MeWishActivity::class.java)
        waitUntil { wishes.shows().contains("N03 ; 40g") }
        assertTrue(wishes.shows().contains("Cashmere Wool 2/26Nm"))
    }

    // Type 3/4 need a card; list adds, counts, deletes; submit refuses unfilled type 4 or an empty list; leaving clears.
    @Test
    fun intentionListNeedsColourAmountsAndItemsAndLeavingClearsIt() {
        val none = open(IntentionActivity::class.java, Intent().putExtra("PRODUCT_ID", "p0"))
        // Product p0 gets a not-found toast, and after it Next starts nothing.
        waitUntil { toast() == "Product not found" }
        none.tap(R.id.mTvNext)
        assertNull(shadowOf(none).nextStartedActivity)
        val choose = open(IntentionActivity::class.java, Intent().putExtra("PRODUCT_ID", "p1"))
        waitUntil { choose.text(R.id.mTvName).isNotEmpty() }
        choose.check(R.id.mIntentionRb3)
        // Type 3 without a card is refused with intention_text21, and no screen starts.
        expectToast(choose.getString(R.string.intention_text21)) { choose.tap(R.id.mTvNext) }
        assertNull(shadowOf(choose).nextStartedActivity)
        // Type 1 needs no card, so -1 skips the card row.
        val first = choose.order(R.id.mIntentionRb1, -1, IntentionSecondActivity::class.java)
        // The add button on row 0 goes back to the choosing screen to add another item.
        first.rv(R.id.mIntentionRecyclerView).row(0).findViewById<View>(R.id.mTvAddIntention).performClick()
        val again = follow(first, IntentionActivity::class.java)
        waitUntil { again.text(R.id.mTvName).isNotEmpty() }
        val list = again.order(R.id.mIntentionRb4, 1, IntentionSecondActivity::class.java)
        waitUntil { list.shows().contains("Heather card") && list.shows().contains("Swatch") }
        // The type 4 item has no colour amounts yet, so submit gives intention_text26.
        expectToast(list.getString(R.string.intention_text26)) { list.tap(R.id.mTvIntentSub) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two presses on the third child of the sample stepper; the server is then polled until
        // the type 1 item's count reads 3.
        repeat(2) { stepper(list.window.decorView, R.id.mTvSekaNum).getChildAt(2).performClick() }
        waitUntil { api.getIntetion(token).blockingFirst().data[0].wantedItems.any { it.type == 1 && it.count == 3 } }
        // Deletes the type 4 item. stepUntil catches the moment the adapter is empty, before the
        // reload answer arrives.
        assertTrue(list.findViewById<View>(R.id.mTvDelectContinue).performClick())
        val rows = list.rv(R.id.mIntentionRecyclerView)
        stepUntil { rows.adapter!!.itemCount == 0 }
        // The old row view is still a child while the adapter is empty, so its add button is
        // pressed in that gap. Afterwards the Heather card row must stay gone and the Swatch row
        // must remain.
        rows.getChildAt(0).findViewById<View>(R.id.mTvAddIntention).performClick()
        waitUntil { settled() && !list.shows().contains("Heather card") && list.shows().contains("Swatch") }
        // With only the type 1 item left, submit opens the form.
        list.tap(R.id.mTvIntentSub)
        assertEquals(IntentionSubmitActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertTrue(list.findViewById<View>(R.id.mTvDelectContinue2).performClick())
        waitUntil { settled() && !list.shows().contains("Swatch") }
        // Once the last item is deleted, submit gives toast_text4 for the empty list.
        expectToast(list.getString(R.string.toast_text4)) { list.tap(R.id.mTvIntentSub) }
        // An item is added through the API so leaving has something to clear; the OK inside leave
        // must empty the server list.
        api.addIntention(token, "p1", 2, "").blockingFirst()
        list.findViewById<TitleBar>(R.id.mIntentSecondTitleBar).mLeftIcon.performClick()
        list.leave()
        waitUntil { api.getIntetion(token).blockingFirst().data.isEmpty() }
    }

    // Exhibition: type 4 needs a colour; "continue" needs a card and adds to its row's product; back asks, cancel stays, OK clears.
    @Test
    fun exhibitionListAddsByColourCardAndLeavingClearsIt() {
        // A p1 exhibition item is seeded and then p2 is opened, so the list holds two products.
        api.addExhibition(token, "p1", 1, "").blockingFirst()
        val choose = open(ExhibitionOrderActivity::class.java, Intent().putExtra("PRODUCT_ID", "p2"))
        waitUntil { choose.text(R.id.mTvName).isNotEmpty() }
        choose.check(R.id.mIntentionRb4)
        // Type 4 without a colour is refused with a fixed toast text.
        expectToast("请选择颜色") { choose.tap(R.id.mTvNext) }
        val list = choose.order(R.id.mIntentionRb2, -1, ExhibitionOrderSecondActivity::class.java)
        waitUntil { list.shows().contains("Sample set") }
        val rows = list.rv(R.id.mIntentionRecyclerView)
        // Continue on row 0 opens the add dialog for that row's product, Cashmere Silk from p1,
        // not for the p2 product opened here.
        rows.row(0).findViewById<View>(R.id.mTvAddContinue).performClick()
        waitUntil { settled() && latestDialog().findViewById<TextView>(R.id.mTvIntentName)?.text?.toString() == "Cashmere Silk 2/48Nm" }
        val add = latestDialog()
        // OK with no colour card chosen gives intention_text20.
        expectToast(list.getString(R.string.intention_text20)) { add.findViewById<View>(R.id.mTvOk).performClick() }
        add.rv(R.id.mColorRecyclerView).row(0).performClick()
        add.findViewById<View>(R.id.mTvOk).performClick()
        // As in the intention test, the add button is pressed while the adapter is briefly empty;
        // the list must still end with two rows.
        stepUntil { rows.adapter!!.itemCount == 0 }
        rows.getChildAt(0).findViewById<View>(R.id.mTvAddIntention).performClick()
        waitUntil { !add.isShowing && settled() && rows.adapter!!.itemCount == 2 }
        assertEquals(listOf(2, 1), api.getExhibition(token).blockingFirst().data.map { it.wantedItems.single().count })
        // Continue on row 1 opens a new add dialog, which also refuses OK without a colour.
        rows.row(1).findViewById<View>(R.id.mTvAddContinue).performClick()
        waitUntil { settled() && latestDialog() != add }
        expectToast(list.getString(R.string.intention_text20)) { latestDialog().findViewById<View>(R.id.mTvOk).performClick() }
        // Back asks first. Cancel keeps the list open, while a second back followed by OK clears
        // the server list.
        list.onBackPressed()
        latestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(list.isFinishing)
        list.onBackPressed()
        list.leave()
        waitUntil { api.getExhibition(token).blockingFirst().data.isEmpty() }
    }

    // Form: first empty field is named; China opens the address picker; at most 3 photos, sent "|"-joined.
    @Test
    fun submitFormChecksFieldsPicksAddressAndKeepsThreePhotos() {
        // Two seeded items, p2 type 3 with card k4 and p1 type 2, make up the order behind the
        // form.
        api.addIntention(token, "p2", 3, "k4").blockingFirst()
        api.addIntention(token, "p1", 2, "").blockingFirst()
        val form = open(IntentionSubmitActivity::class.java)
        waitUntil { form.text(R.id.mTvSignPhone) == phone }
        // A blank phone counts as empty, so each of the four fields fails in turn.
        form.type(R.id.mTvSignPhone, " ")
        val fields = listOf(R.id.mTvSignCompany to R.string.sign_up_text15, R.id.mTvSignAddress to R.string.sign_up_text17,
            R.id.mTvSignContact to R.string.sign_up_text18, R.id.mTvSignPhone to R.string.sign_up_text19)
        // Each submit toasts the first empty field's message, in the order company, address,
        // contact, phone. That field is then filled with x and its id, so the next submit names
        // the next field.
        for ((id, msg) in fields) {
            expectToast(form.getString(msg)) { form.tap(R.id.mTvSubmit) }
            form.type(id, "x$id")
        }
        // Row 0 of the country list, China, opens the address picker. Pressing OK with the wheels
        // where they start gives the text China浙江省杭州市.
        form.tap(R.id.mTvSignCountry)
        latestDialog().rv(R.id.mRvCountry).row(0).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitUntil { form.text(R.id.mTvSignCountry) == "China浙江省杭州市" }
        val add = form.findViewById<View>(R.id.mTvSelectPic)
        add.performClick()
        // Two of three slots are used, so the add button stays visible. The next pick asks for 1,
        // and filling the third slot hides the button.
        assertEquals(3, pick(form, picture("a.jpg"), picture("b.jpg")))
        waitUntil { form.rv(R.id.mFeedbackRecyclerView).adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        assertEquals(1, pick(form, picture("c.jpg")))
        waitUntil { form.rv(R.id.mFeedbackRecyclerView).adapter!!.itemCount == 3 }
        assertEquals(View.GONE, add.visibility)
        // Deleting a photo shows the add button again, and one more pick hides it.
        form.rv(R.id.mFeedbackRecyclerView).row(0).findViewById<View>(R.id.mIvdelect).performClick()
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        pick(form, picture("d.jpg"))
        waitUntil { add.visibility == View.GONE }
        expectToast(form.getString(R.string.intention_text23)) { form.tap(R.id.mTvSubmit) }
        // The stored form keeps the picked Country, and the three images are addresses under the
        // stub server's upload path.
        assertEquals("China浙江省杭州市", lastOrder(false).second["Country"])
        val images = lastOrder(false).first
        assertEquals(3, images.size)
        assertTrue(images.all { it.toString().startsWith(Stub.server.baseUrl() + "upload/") })
        val mine = follow(form, MeIntentionActivity::class.java)
        waitUntil { mine.shows().contains("Cashmere Wool 2/26Nm") }
        // The seeded type 3 item shows the zhanhui_xin_text9 label followed by 20g.
        assertTrue(mine.shows().contains(mine.getString(R.string.zhanhui_xin_text9) + " 20g"))
        assertTrue(mine.shows().contains("Cashmere Silk 2/48Nm"))
    }

    // My intentions and my wishes show the no-data text without orders.
    @Test
    fun myListsShowNoDataWithoutOrders() {
        // Neither screen has orders for the new user, so each must show mTvNoData.
        for (cls in listOf(MeIntentionActivity::class.java, MeWishActivity::class.java)) {
            val a = open(cls)
            waitUntil { a.findViewById<View>(R.id.mTvNoData).isShown }
        }
    }
}
