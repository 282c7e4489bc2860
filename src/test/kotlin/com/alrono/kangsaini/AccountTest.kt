/*
 * Robolectric tests of the account flows: Me tab, login, WeChat login, registration, forgotten
 * password, profile completion and editing, and password change. Each test builds real activities,
 * types into and taps views by id, and checks toasts and the intents the app starts.
 * RetrofitHelper.service is called directly to create accounts or read back what the stub server
 * stored. Login state is the TOKEN entry in SPUtils, removed before every test. Because opened
 * takes the next queued started intent, drain must run before any action whose target screen is
 * checked.
 */
package com.alrono.kangsaini

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.login.*
import com.alrono.kangsaini.ui.me.*
import com.alrono.kangsaini.wxapi.WXEntryActivity
import com.blankj.utilcode.util.SPUtils
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * These are getters rather than stored values, so every read sees the current service,
     * preferences and TOKEN. Assertions on token therefore reflect the latest login or logout.
     */
    private val api get() = RetrofitHelper.service
    private val sp get() = SPUtils.getInstance()
    private val app get() = RuntimeEnvironment.getApplication()
    private val token get() = sp.getString("TOKEN")

    @Before
    fun setUp() {
        // Reading Stub.server initialises it before the test's first request. Removing TOKEN makes
        // every test start logged out.
        Stub.server
        sp.remove("TOKEN")
    }

    /**
     * setup drives the activity through create, start and resume so its views and listeners exist
     * before the test touches them.
     */
    private fun <T : Activity> ctl(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup()
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T = ctl(c, i).get()
    /**
     * performClick returns true only when a click listener ran, so tapping a view with no listener
     * fails the test.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.type(vararg p: Pair<Int, String>) = p.forEach { findViewById<TextView>(it.first).setText(it.second) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.hint(id: Int) = findViewById<TextView>(id).hint.toString()
    private fun str(id: Int) = app.getString(id)


    /**
     * The toast shadow is reset first so a toast left by an earlier step cannot satisfy the wait.
     * The method returns the text of the toast the tap produced.
     */
    private fun Activity.toastOf(id: Int): String? {
        ShadowToast.reset()
        tap(id)
        waitUntil { toast() != null }
        return toast()
    }

    /**
     * Passes when the tap shows exactly the string resource res.
     */
    private fun Activity.says(id: Int, res: Int) = assertEquals(str(res), toastOf(id))

    private fun drain() {
        // Each nextStartedActivity call removes one intent from the application's queue. Looping
        // until null empties the queue, so a later opened sees only intents started afterwards.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    private fun opened(c: Class<*>): Intent {
        var i: Intent? = null
        // opened consumes one intent and asserts its target class. An older intent still queued
        // would be taken instead and fail the assertion.
        waitUntil { shadowOf(app).nextStartedActivity?.also { i = it } != null }
        assertEquals(c.name, i!!.component!!.className)
        return i!!
    }

    private var seq = System.nanoTime() % 100000000
    private fun newPhone() = "137%08d".format(seq++)
    private fun newEmail() = "a${seq++}@mail.test"

    private fun emailAccount(): String = newEmail().also {
        // Requests a mail code, then registers with password secret1 using the code the stub
        // server last issued for that address.
        api.mailMessage(it).blockingFirst()
        api.emailRegister(it, "secret1", Stub.server.lastCode(it), 0).blockingFirst()
    }

    /**
     * Creates a user through loginNewUser, then drops TOKEN so the account exists but the app is
     * logged out.
     */
    private fun phoneAccount() = loginNewUser().also { sp.remove("TOKEN") }

    /**
     * The optional intent lets the login screen start the way another screen started it. The
     * returned intent belongs to the screen reached after login, so callers can open it.
     */
    private fun loginAs(account: String, pass: String, to: Class<*>, i: Intent? = null): Intent {
        drain()
        val c = ctl(LoginActivity::class.java, i)
        c.get().type(R.id.mEtLoginPhone to account, R.id.mEtLoginPass to pass)
        c.get().tap(R.id.mBtnLogin)
        val next = opened(to)
        // The assertion holds only if the login wrote TOKEN, because every caller starts without
        // one.
        assertTrue(token.isNotEmpty())
        // The controller is destroyed so this login screen does not linger beside the screen
        // reached next.
        c.pause().stop().destroy()
        return next
    }

    private fun dialogWith(id: Int): Dialog {
        var d: Dialog? = null
        // Searches for the most recent dialog that is still showing and contains the given view,
        // waiting until one appears.
        waitUntil { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }.also { d = it } != null }
        return d!!
    }

    // Me tab: login prompt without a token; profile and letter badge with one; logout.
    @Test
    fun meTab() {
        drain()
        // Tapping Me without a token shows a dialog, and its mTvOk button leads to LoginActivity.
        open(MainActivity::class.java).tap(R.id.mRbMe)
        dialogWith(R.id.mTvOk).findViewById<View>(R.id.mTvOk).performClick()
        val toLogin = opened(LoginActivity::class.java)
        val phone = loginNewUser()
        // Signs up for the first exhibition whose zt is 1. The test later expects the mTvLetterNum
        // badge to be shown for this account.
        val ex = api.getExhibitionData(token, 1, 20).blockingFirst().data.first { it.zt == 1 }
        api.getSignExhibition(token, ex.id, "Co", "China", "Road 1", "Li", "", phone, "", "").blockingFirst()
        // Dropped so loginAs can prove the login itself stored a token.
        sp.remove("TOKEN")
        // The login screen gets the intent the Me tab used, and the intent it returns is opened as
        // the new main screen.
        val main = open(MainActivity::class.java, loginAs(phone, "secret1", MainActivity::class.java, toLogin))
        waitUntil { main.text(R.id.mTvNickname) == "ID: $phone" && main.findViewById<View>(R.id.mTvLetterNum).isShown }
        drain()
        main.tap(R.id.mTvLogout)
        assertTrue(token.isEmpty())
        // Logout clears TOKEN and opens LoginActivity with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue(opened(LoginActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    // Toggle, empty account, short / wrong password, show / hide, agreement, then login.
    @Test
    fun login() {
        val c = ctl(LoginActivity::class.java)
        val a = c.get()
        a.type(R.id.mEtLoginPhone to "13700000000")
        // Switching to e-mail mode clears the typed account, changes the hint and hides mTvPhone.
        // A second tap switches back to the phone hint.
        a.tap(R.id.mTvEmalLogin)
        assertEquals("", a.text(R.id.mEtLoginPhone))
        assertEquals(str(R.string.login_text11), a.hint(R.id.mEtLoginPhone))
        assertFalse(a.findViewById<View>(R.id.mTvPhone).isShown)
        a.tap(R.id.mTvEmalLogin)
        assertEquals(str(R.string.login_phone_hint), a.hint(R.id.mEtLoginPhone))
        // With an empty account the login is refused with login_text17.
        a.says(R.id.mBtnLogin, R.string.login_text17)
        val phone = phoneAccount()
        a.type(R.id.mEtLoginPhone to phone, R.id.mEtLoginPass to "12345")
        // A five-character password is refused with login_text9, and no token is stored.
        a.says(R.id.mBtnLogin, R.string.login_text9)
        a.type(R.id.mEtLoginPass to "wrong12")
        // The wrong password text comes from the server, not from a resource.
        assertEquals("Wrong password", a.toastOf(R.id.mBtnLogin))
        assertTrue(token.isEmpty())
        val pass = a.findViewById<EditText>(R.id.mEtLoginPass)
        assertTrue(pass.transformationMethod is PasswordTransformationMethod)
        // Each tap on mTvPass toggles between hidden and visible password text.
        a.tap(R.id.mTvPass)
        assertFalse(pass.transformationMethod is PasswordTransformationMethod)
        a.tap(R.id.mTvPass)
        assertTrue(pass.transformationMethod is PasswordTransformationMethod)
        drain()
        a.tap(R.id.mTvAgreement)
        // The agreement screen started by the tap is opened to check that it builds.
        open(AgreementActivity::class.java, opened(AgreementActivity::class.java))
        a.type(R.id.mEtLoginPass to "secret1")
        a.tap(R.id.mBtnLogin)
        opened(MainActivity::class.java)
        // A successful login stores the token, opens MainActivity and finishes the login screen.
        assertTrue(token.isNotEmpty() && a.isFinishing)
        c.pause().stop().destroy()
    }

    // No WeChat app is told; WeChat's callback with a code logs in through weiXinLogin.
    @Test
    fun weChatLogin() {
        val login = ctl(LoginActivity::class.java)
        // No WeChat app is present under Robolectric, so the WeChat button only shows
        // setting_no_weixin.
        login.get().says(R.id.mIvWeixin, R.string.setting_no_weixin)
        drain()
        // The code gets a fresh numeric suffix so every run sends a different code.
        val resp = SendAuth.Resp().apply { code = "wx" + newPhone(); state = "login" }
        // Sends the response as the SDK would deliver it to this package. The app then starts
        // WXEntryActivity, which the test takes from the queue.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            bundle = Bundle().also { resp.toBundle(it) }
        })
        // The wx_token_key extra is added to the started intent before the callback activity is
        // built and handles it.
        val cb = open(WXEntryActivity::class.java,
            opened(WXEntryActivity::class.java).putExtra("wx_token_key", "com.tencent.mm.openapi.token"))
        // WXEntryActivity finishes only after getUserInfo returns on its background thread, so
        // waiting on isFinishing orders the checks after the exchange.
        waitUntil { cb.isFinishing }
        // For this account the WeChat login lands on SetMeActivity and leaves a token.
        opened(SetMeActivity::class.java)
        assertTrue(token.isNotEmpty())
        login.pause().stop().destroy()
    }

    // Register by phone and by e-mail on CreatAccountActivity (code countdown, wrong code), then log in.
    @Test
    fun registerOnCreateAccount() {
        val c = ctl(CreatAccountActivity::class.java)
        val a = c.get()
        val phone = newPhone()
        a.type(R.id.mEtLoginPhone to phone)
        // Requesting a code shows login_text18 and disables the button while the countdown runs.
        // The button text then ends with S.
        a.says(R.id.mTvCode, R.string.login_text18)
        assertFalse(a.findViewById<View>(R.id.mTvCode).isEnabled)
        waitUntil { a.text(R.id.mTvCode).endsWith("S") }
        a.type(R.id.mEtcode to "0", R.id.mEtNewPass to "secret2")
        // A code the server did not issue is refused with the server's own message.
        assertEquals("Wrong verification code", a.toastOf(R.id.mTvCreatAccount))
        a.type(R.id.mEtcode to Stub.server.lastCode(phone))
        // Registration succeeds with login_text21 and finishes the screen. The new phone account
        // then logs in to MainActivity.
        a.says(R.id.mTvCreatAccount, R.string.login_text21)
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        loginAs(phone, "secret2", MainActivity::class.java)

        val e = ctl(CreatAccountActivity::class.java)
        val b = e.get()
        // E-mail mode changes the account hint to login_text25. An account created this way logs
        // in to SetMeActivity.
        b.tap(R.id.mTvEmalLogin)
        assertEquals(str(R.string.login_text25), b.hint(R.id.mEtLoginPhone))
        val email = newEmail()
        b.type(R.id.mEtLoginPhone to email)
        b.says(R.id.mTvCode, R.string.login_text18)
        b.type(R.id.mEtcode to Stub.server.lastCode(email), R.id.mEtNewPass to "secret3")
        b.says(R.id.mTvCreatAccount, R.string.login_text21)
        e.pause().stop().destroy()
        loginAs(email, "secret3", SetMeActivity::class.java)
    }

    // Register by e-mail on EmailActivity, then log in.
    @Test
    fun registerOnEmailScreen() {
        val c = ctl(EmailActivity::class.java)
        val a = c.get()
        val email = newEmail()
        a.type(R.id.mEtEmail to email)
        a.says(R.id.mTvCode, R.string.login_text18)
        assertFalse(a.findViewById<View>(R.id.mTvCode).isEnabled)
        // This screen also has a confirmation field, which must match the new password.
        a.type(R.id.mEtcode to Stub.server.lastCode(email), R.id.mEtNewPass to "secret4", R.id.mEtAgainPass to "secret4")
        a.says(R.id.mTvEmailReg, R.string.login_text21)
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        loginAs(email, "secret4", SetMeActivity::class.java)
    }

    // Registration checks: empty fields, short password, mismatch, taken account.
    @Test
    fun registerRules() {
        val a = open(CreatAccountActivity::class.java)
        // With no account entered, both the code button and the create button refuse with
        // login_text7.
        a.says(R.id.mTvCode, R.string.login_text7)
        a.says(R.id.mTvCreatAccount, R.string.login_text7)
        a.type(R.id.mEtLoginPhone to phoneAccount())
        // With an account but no code, login_text8 is shown.
        a.says(R.id.mTvCreatAccount, R.string.login_text8)
        // Padded with spaces to seven characters, the password is still refused as too short.
        a.type(R.id.mEtcode to "123456", R.id.mEtNewPass to " 12345 ")
        a.says(R.id.mTvCreatAccount, R.string.login_text9)
        a.type(R.id.mEtNewPass to "123456")
        // A valid form for an existing phone account is refused by the server.
        assertEquals("This account is already registered", a.toastOf(R.id.mTvCreatAccount))
        val b = open(EmailActivity::class.java)
        b.says(R.id.mTvCode, R.string.login_text19)
        b.type(R.id.mEtcode to "123456", R.id.mEtNewPass to "123456", R.id.mEtAgainPass to "123456")
        // On the e-mail screen a missing address is refused with login_text19 even when the other
        // fields are filled.
        b.says(R.id.mTvEmailReg, R.string.login_text19)
        b.type(R.id.mEtEmail to newEmail(), R.id.mEtAgainPass to "1234567")
        b.says(R.id.mTvEmailReg, R.string.login_text10)
        b.type(R.id.mEtAgainPass to "12345")
        // With a five-character confirmation, the test expects the short-password message rather
        // than the mismatch message.
        b.says(R.id.mTvEmailReg, R.string.login_text9)
        b.type(R.id.mEtcode to "")
        // The empty code is reported before the still-short confirmation, so the code check comes
        // first.
        b.says(R.id.mTvEmailReg, R.string.login_text8)
    }

    // Forgotten password by phone code (with its checks) and by e-mail; the new passwords log in.
    @Test
    fun forgottenPassword() {
        val phone = phoneAccount()
        val c = ctl(ForgetPassActivity::class.java)
        val a = c.get()
        // The same order holds here: login_text7 for a missing phone, login_text8 for a missing
        // code, and login_text9 for a short password.
        a.says(R.id.mTvForgetLogin, R.string.login_text7)
        a.type(R.id.mEtForgetPhone to phone)
        a.says(R.id.mTvForgetCode, R.string.login_text18)
        a.says(R.id.mTvForgetLogin, R.string.login_text8)
        a.type(R.id.mEtForgetcode to Stub.server.lastCode(phone), R.id.mEtForgetNewPass to "12345")
        a.says(R.id.mTvForgetLogin, R.string.login_text9)
        a.type(R.id.mEtForgetNewPass to "newpass1")
        // A valid reset shows login_text22 and finishes the screen, and the new password then logs
        // in.
        a.says(R.id.mTvForgetLogin, R.string.login_text22)
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        loginAs(phone, "newpass1", MainActivity::class.java)

        val email = emailAccount()
        drain()
        // The e-mail link opens EmailModifyActivity, whose form takes the address and the new
        // password twice, with no code.
        open(ForgetPassActivity::class.java).tap(R.id.mTvForgetEmalLogin)
        val m = open(EmailModifyActivity::class.java, opened(EmailModifyActivity::class.java))
        m.type(R.id.mEtEmail to email, R.id.mEtNewPass to "newpass2", R.id.mEtAgainPass to "newpass3")
        m.says(R.id.mTvEmailModify, R.string.login_text10)
        m.type(R.id.mEtAgainPass to "newpass2")
        m.says(R.id.mTvEmailModify, R.string.login_text22)
        assertTrue(m.isFinishing)
        loginAs(email, "newpass2", SetMeActivity::class.java)
    }

    // Complete the profile after login: required fields, country picker, then main.
    @Test
    fun completeProfile() {
        val email = emailAccount()
        // A newly registered e-mail account logs in to SetMeActivity because its profile is not
        // yet complete.
        loginAs(email, "secret1", SetMeActivity::class.java)
        val a = open(SetMeActivity::class.java)
        // Each tap of mTvGo names the first empty required field, in the order company, address,
        // contact, phone.
        a.says(R.id.mTvGo, R.string.sign_up_text15)
        a.type(R.id.mTvSignCompany to "Wool Co")
        a.says(R.id.mTvGo, R.string.sign_up_text17)
        a.type(R.id.mTvSignAddress to "Road 2")
        a.says(R.id.mTvGo, R.string.sign_up_text18)
        a.type(R.id.mTvSignContact to "Wang")
        a.says(R.id.mTvGo, R.string.sign_up_text19)
        a.type(R.id.mTvSignPhone to "0571-1234")
        // The remark field is labelled as the e-mail field on this screen.
        assertEquals(str(R.string.ui_label_email), a.hint(R.id.mTvSignRemark))
        a.type(R.id.mTvSignRemark to email)
        a.tap(R.id.mTvSignCountry)
        val rv = dialogWith(R.id.mRvCountry).findViewById<RecyclerView>(R.id.mRvCountry)
        // The list inside the dialog is measured and laid out by hand so that getChildAt(0)
        // returns a row to click.
        val spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 800, 800)
        rv.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait ends once the field holds more than six characters, taken as the chosen country
        // rather than the prompt.
        waitUntil { a.text(R.id.mTvSignCountry).length > 6 }
        val country = a.text(R.id.mTvSignCountry)
        assertTrue(country, country.startsWith(Locale("", "CN").displayCountry))
        drain()
        a.tap(R.id.mTvGo)
        opened(MainActivity::class.java)
        // Reads the saved profile back from the server and compares all five fields with what was
        // entered and picked.
        val me = api.getMeData(token).blockingFirst().data
        assertEquals(listOf("Wool Co", country, "Road 2", "Wang", "0571-1234"),
            listOf(me.companyName, me.country, me.companyaddress, me.contactPerson, me.phone))
        // With the profile complete, the same login now lands on MainActivity.
        loginAs(email, "secret1", MainActivity::class.java)
    }

    // Each profile row's editor refuses empty, saves its field, and the profile shows it.
    @Test
    fun editProfile() {
        loginNewUser()
        // Gives the account a known company name to wait for before the rows are edited.
        api.modifyMe(token, "Old Co", "", "", "", "", "", "").blockingFirst()
        val c = ctl(MeActivity::class.java)
        val me = c.get()
        waitUntil { me.text(R.id.mTvCompanyName) == "Old Co" }
        val rows = listOf(R.id.mRlCompanyName to R.id.mTvCompanyName, R.id.mRlCompanyAddress to R.id.mTvCompanyAddress,
            R.id.mRlContact to R.id.mTvContact, R.id.mRlPhone to R.id.mTvPhone, R.id.mRlEmal to R.id.mTvEmal,
            R.id.mRlPosition to R.id.mTvPosition)
        // Every profile row is edited in turn, and each opens ModifyCompanyActivity with that
        // row's current value.
        for ((row, shown) in rows) {
            drain()
            me.tap(row)
            val edit = open(ModifyCompanyActivity::class.java, opened(ModifyCompanyActivity::class.java))
            assertEquals(me.text(shown), edit.text(R.id.mTvContent))
            // An empty value is refused with modify_data_text17.
            edit.says(R.id.mTvCarry, R.string.modify_data_text17)
            // The row's id is part of the value, so each field receives a distinct string.
            edit.type(R.id.mEtContent to "v$row")
            edit.says(R.id.mTvCarry, R.string.modify_data_text18)
            assertTrue(edit.isFinishing)
            // Taking MeActivity through stop, restart and resume is what the test expects to bring
            // the saved value onto the screen.
            c.pause().stop().restart().start().resume()
            waitUntil { me.text(shown) == "v$row" }
        }
    }

    // Change password (empty refused); the new one then logs in.
    @Test
    fun changePassword() {
        val phone = loginNewUser()
        val a = open(SettingActivity::class.java)
        // An empty new password is refused with setting_text4, and a valid one is saved with
        // setting_text6.
        a.says(R.id.mTvCarry, R.string.setting_text4)
        a.type(R.id.mEtNewPass to "changed1")
        a.says(R.id.mTvCarry, R.string.setting_text6)
        assertTrue(a.isFinishing)
        // The token is removed so the login with changed1 must succeed by itself.
        sp.remove("TOKEN")
        loginAs(phone, "changed1", MainActivity::class.java)
    }
}
