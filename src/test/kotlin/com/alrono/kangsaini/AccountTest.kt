package com.alrono.kangsaini

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.ui.login.AgreementActivity
import com.alrono.kangsaini.ui.login.CreatAccountActivity
import com.alrono.kangsaini.ui.login.EmailActivity
import com.alrono.kangsaini.ui.login.EmailModifyActivity
import com.alrono.kangsaini.ui.login.ForgetPassActivity
import com.alrono.kangsaini.ui.login.LoginActivity
import com.alrono.kangsaini.ui.login.SetMeActivity
import com.alrono.kangsaini.ui.me.MeActivity
import com.alrono.kangsaini.ui.me.ModifyCompanyActivity
import com.alrono.kangsaini.ui.me.SettingActivity
import com.alrono.kangsaini.wxapi.WXEntryActivity
import com.blankj.utilcode.util.SPUtils
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val api get() = RetrofitHelper.service
    private val sp get() = SPUtils.getInstance()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Stub.server
        sp.remove("TOKEN")
    }

    private fun <T : Activity> ctl(c: Class<T>, i: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(c, i).setup()
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T = ctl(c, i).get()
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun str(id: Int) = app.getString(id)

    private fun toast(): String? = ShadowToast.getLatestToast()?.let {
        ShadowToast.getTextOfLatestToast() ?: it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** Taps the view and returns the toast it leads to. */
    private fun Activity.toastOf(id: Int): String {
        ShadowToast.reset()
        tap(id)
        waitUntil { toast() != null }
        return toast()!!
    }

    private fun drain() {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    private fun next(): Intent {
        var i: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    private fun Intent.cls() = component!!.className

    private var seq = System.nanoTime() % 100000000
    private fun newPhone() = "137%08d".format(seq++)
    private fun newEmail() = "a${seq++}@mail.test"

    private fun emailAccount(pass: String = "secret1"): String = newEmail().also {
        api.mailMessage(it).blockingFirst()
        api.emailRegister(it, pass, Stub.server.lastCode(it), 0).blockingFirst()
    }

    private fun phoneAccount(pass: String = "secret1") = loginNewUser(pass).also { sp.remove("TOKEN") }

    /** Logs in on the login screen and returns the screen it opens. */
    private fun loginAs(account: String, pass: String): String {
        drain()
        val c = ctl(LoginActivity::class.java)
        c.get().type(R.id.mEtLoginPhone, account)
        c.get().type(R.id.mEtLoginPass, pass)
        c.get().tap(R.id.mBtnLogin)
        return next().cls().also { assertTrue(sp.getString("TOKEN").isNotEmpty()); c.pause().stop().destroy() }
    }

    private fun dialogWith(id: Int): Dialog {
        var d: Dialog? = null
        waitUntil { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }.also { d = it } != null }
        return d!!
    }

    // Job 12: Me tab prompts login without a token; with one it shows the profile and letter badge; logout.
    @Test
    fun meTab() {
        drain()
        val guest = open(MainActivity::class.java)
        guest.tap(R.id.mRbMe)
        dialogWith(R.id.mTvOk).findViewById<View>(R.id.mTvOk).performClick()
        assertEquals(LoginActivity::class.java.name, next().cls())

        val phone = loginNewUser()
        val token = sp.getString("TOKEN")
        val ex = api.getExhibitionData(token, 1, 20).blockingFirst().data.first { it.zt == 1 }
        api.getSignExhibition(token, ex.id, "Co", "China", "Road 1", "Li", "", phone, "", "").blockingFirst()
        val main = open(MainActivity::class.java)
        main.tap(R.id.mRbMe)
        waitUntil { main.text(R.id.mTvNickname) == "ID: $phone" && main.findViewById<View>(R.id.mTvLetterNum).isShown }
        drain()
        main.tap(R.id.mTvLogout)
        assertTrue(sp.getString("TOKEN").isEmpty())
        val i = next()
        assertEquals(LoginActivity::class.java.name, i.cls())
        assertTrue(i.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    // Job 13: login by phone opens main, by e-mail (no phone in the profile) opens SetMeActivity.
    @Test
    fun login() {
        val phone = phoneAccount()
        assertEquals(MainActivity::class.java.name, loginAs(phone, "secret1"))
        val email = emailAccount()
        assertEquals(SetMeActivity::class.java.name, loginAs(email, "secret1"))
    }

    // Login screen rules: toggle, empty account, short and wrong password, show / hide, agreement link.
    @Test
    fun loginRules() {
        val c = ctl(LoginActivity::class.java)
        val a = c.get()
        val field = a.findViewById<EditText>(R.id.mEtLoginPhone)
        a.type(R.id.mEtLoginPhone, "13700000000")
        a.tap(R.id.mTvEmalLogin)
        assertEquals("", field.text.toString())
        assertEquals(str(R.string.login_text11), field.hint.toString())
        assertFalse(a.findViewById<View>(R.id.mTvPhone).isShown)
        a.tap(R.id.mTvEmalLogin)
        assertEquals(str(R.string.login_phone_hint), field.hint.toString())
        assertEquals(str(R.string.login_text17), a.toastOf(R.id.mBtnLogin))
        a.type(R.id.mEtLoginPhone, phoneAccount())
        a.type(R.id.mEtLoginPass, "12345")
        assertEquals(str(R.string.login_text9), a.toastOf(R.id.mBtnLogin))
        a.type(R.id.mEtLoginPass, "wrong12")
        assertEquals("Wrong password", a.toastOf(R.id.mBtnLogin))
        assertTrue(sp.getString("TOKEN").isEmpty())
        val pass = a.findViewById<EditText>(R.id.mEtLoginPass)
        assertTrue(pass.transformationMethod is PasswordTransformationMethod)
        a.tap(R.id.mTvPass)
        assertFalse(pass.transformationMethod is PasswordTransformationMethod)
        a.tap(R.id.mTvPass)
        assertTrue(pass.transformationMethod is PasswordTransformationMethod)
        drain()
        a.tap(R.id.mTvAgreement)
        assertEquals(AgreementActivity::class.java.name, next().cls())
        c.pause().stop().destroy()
    }

    // Job 14: without WeChat the screen says so; WeChat's callback with a code logs in through weiXinLogin.
    @Test
    fun weChatLogin() {
        val login = ctl(LoginActivity::class.java)
        assertEquals(str(R.string.setting_no_weixin), login.get().toastOf(R.id.mIvWeixin))
        drain()
        val resp = SendAuth.Resp().apply { code = "wx" + newPhone(); state = "login" }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            token = "com.tencent.mm.openapi.token"
            bundle = Bundle().also { resp.toBundle(it) }
        })
        val cb = open(WXEntryActivity::class.java, next())
        waitUntil { cb.isFinishing }
        assertEquals(SetMeActivity::class.java.name, next().cls())
        assertTrue(sp.getString("TOKEN").isNotEmpty())
        login.pause().stop().destroy()
    }

    // Job 15: register by phone and by e-mail on CreatAccountActivity, then log in.
    @Test
    fun registerOnCreateAccount() {
        val c = ctl(CreatAccountActivity::class.java)
        val a = c.get()
        val phone = newPhone()
        a.type(R.id.mEtLoginPhone, phone)
        assertEquals(str(R.string.login_text18), a.toastOf(R.id.mTvCode))
        assertFalse(a.findViewById<View>(R.id.mTvCode).isEnabled)
        assertTrue(a.text(R.id.mTvCode).endsWith("S"))
        a.type(R.id.mEtcode, "0")
        a.type(R.id.mEtNewPass, "secret2")
        assertEquals("Wrong verification code", a.toastOf(R.id.mTvCreatAccount))
        a.type(R.id.mEtcode, Stub.server.lastCode(phone))
        assertEquals(str(R.string.login_text21), a.toastOf(R.id.mTvCreatAccount))
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        assertEquals(MainActivity::class.java.name, loginAs(phone, "secret2"))

        val e = ctl(CreatAccountActivity::class.java)
        val b = e.get()
        b.tap(R.id.mTvEmalLogin)
        assertEquals(str(R.string.login_text25), b.findViewById<EditText>(R.id.mEtLoginPhone).hint.toString())
        val email = newEmail()
        b.type(R.id.mEtLoginPhone, email)
        b.toastOf(R.id.mTvCode)
        b.type(R.id.mEtcode, Stub.server.lastCode(email))
        b.type(R.id.mEtNewPass, "secret3")
        assertEquals(str(R.string.login_text21), b.toastOf(R.id.mTvCreatAccount))
        e.pause().stop().destroy()
        assertEquals(SetMeActivity::class.java.name, loginAs(email, "secret3"))
    }

    // Job 15: register by e-mail on EmailActivity, then log in.
    @Test
    fun registerOnEmailScreen() {
        val c = ctl(EmailActivity::class.java)
        val a = c.get()
        val email = newEmail()
        a.type(R.id.mEtEmail, email)
        assertEquals(str(R.string.login_text18), a.toastOf(R.id.mTvCode))
        assertFalse(a.findViewById<View>(R.id.mTvCode).isEnabled)
        a.type(R.id.mEtcode, Stub.server.lastCode(email))
        a.type(R.id.mEtNewPass, "secret4")
        a.type(R.id.mEtAgainPass, "secret4")
        assertEquals(str(R.string.login_text21), a.toastOf(R.id.mTvEmailReg))
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        assertEquals(SetMeActivity::class.java.name, loginAs(email, "secret4"))
    }

    // Registration checks: empty fields, short password, mismatch, code needs an address, taken account.
    @Test
    fun registerRules() {
        val a = open(CreatAccountActivity::class.java)
        assertEquals(str(R.string.login_text7), a.toastOf(R.id.mTvCode))
        assertEquals(str(R.string.login_text7), a.toastOf(R.id.mTvCreatAccount))
        a.type(R.id.mEtLoginPhone, phoneAccount())
        assertEquals(str(R.string.login_text8), a.toastOf(R.id.mTvCreatAccount))
        a.type(R.id.mEtcode, "123456")
        a.type(R.id.mEtNewPass, " 12345 ")
        assertEquals(str(R.string.login_text9), a.toastOf(R.id.mTvCreatAccount))
        a.type(R.id.mEtNewPass, "123456")
        assertEquals("This account is already registered", a.toastOf(R.id.mTvCreatAccount))
        val b = open(EmailActivity::class.java)
        assertEquals(str(R.string.login_text19), b.toastOf(R.id.mTvCode))
        b.type(R.id.mEtcode, "123456")
        b.type(R.id.mEtNewPass, "123456")
        b.type(R.id.mEtAgainPass, "123456")
        assertEquals(str(R.string.login_text19), b.toastOf(R.id.mTvEmailReg))
        b.type(R.id.mEtEmail, newEmail())
        b.type(R.id.mEtAgainPass, "1234567")
        assertEquals(str(R.string.login_text10), b.toastOf(R.id.mTvEmailReg))
        b.type(R.id.mEtAgainPass, "12345")
        assertEquals(str(R.string.login_text9), b.toastOf(R.id.mTvEmailReg))
        b.type(R.id.mEtcode, "")
        assertEquals(str(R.string.login_text8), b.toastOf(R.id.mTvEmailReg))
    }

    // Job 16: forgotten password by phone code and by e-mail; the new passwords log in.
    @Test
    fun forgottenPassword() {
        val phone = phoneAccount()
        val c = ctl(ForgetPassActivity::class.java)
        val a = c.get()
        assertEquals(str(R.string.login_text7), a.toastOf(R.id.mTvForgetLogin))
        a.type(R.id.mEtForgetPhone, phone)
        assertEquals(str(R.string.login_text18), a.toastOf(R.id.mTvForgetCode))
        assertEquals(str(R.string.login_text8), a.toastOf(R.id.mTvForgetLogin))
        a.type(R.id.mEtForgetcode, Stub.server.lastCode(phone))
        a.type(R.id.mEtForgetNewPass, "12345")
        assertEquals(str(R.string.login_text9), a.toastOf(R.id.mTvForgetLogin))
        a.type(R.id.mEtForgetNewPass, "newpass1")
        assertEquals(str(R.string.login_text22), a.toastOf(R.id.mTvForgetLogin))
        assertTrue(a.isFinishing)
        c.pause().stop().destroy()
        assertEquals(MainActivity::class.java.name, loginAs(phone, "newpass1"))

        val email = emailAccount()
        val f = open(ForgetPassActivity::class.java)
        drain()
        f.tap(R.id.mTvForgetEmalLogin)
        val m = open(EmailModifyActivity::class.java, next())
        m.type(R.id.mEtEmail, email)
        m.type(R.id.mEtNewPass, "newpass2")
        m.type(R.id.mEtAgainPass, "newpass3")
        assertEquals(str(R.string.login_text10), m.toastOf(R.id.mTvEmailModify))
        m.type(R.id.mEtAgainPass, "newpass2")
        assertEquals(str(R.string.login_text22), m.toastOf(R.id.mTvEmailModify))
        assertTrue(m.isFinishing)
        assertEquals(SetMeActivity::class.java.name, loginAs(email, "newpass2"))
    }

    // Job 17: complete the profile after login: required fields, country picker, then main.
    @Test
    fun completeProfile() {
        assertEquals(SetMeActivity::class.java.name, loginAs(emailAccount(), "secret1"))
        val a = open(SetMeActivity::class.java)
        assertEquals(str(R.string.sign_up_text15), a.toastOf(R.id.mTvGo))
        a.type(R.id.mTvSignCompany, "Wool Co")
        assertEquals(str(R.string.sign_up_text17), a.toastOf(R.id.mTvGo))
        a.type(R.id.mTvSignAddress, "Road 2")
        assertEquals(str(R.string.sign_up_text18), a.toastOf(R.id.mTvGo))
        a.type(R.id.mTvSignContact, "Wang")
        assertEquals(str(R.string.sign_up_text19), a.toastOf(R.id.mTvGo))
        a.type(R.id.mTvSignPhone, "0571-1234")
        a.tap(R.id.mTvSignCountry)
        val rv = dialogWith(R.id.mRvCountry).findViewById<RecyclerView>(R.id.mRvCountry)
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 600, 800)
        rv.getChildAt(0).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val country = a.text(R.id.mTvSignCountry)
        assertTrue(country, country.startsWith(java.util.Locale("", "CN").displayCountry) && country.length > 6)
        drain()
        a.tap(R.id.mTvGo)
        assertEquals(MainActivity::class.java.name, next().cls())
        val me = api.getMeData(sp.getString("TOKEN")).blockingFirst().data
        assertEquals(listOf("Wool Co", country, "Road 2", "Wang", "0571-1234"),
            listOf(me.companyName, me.country, me.companyaddress, me.contactPerson, me.phone))
    }

    // Job 18: MeActivity shows the server's values; a row opens its editor, which refuses empty and saves.
    @Test
    fun editProfile() {
        loginNewUser()
        api.modifyMe(sp.getString("TOKEN"), "Old Co", "", "", "", "", "", "").blockingFirst()
        val c = ctl(MeActivity::class.java)
        val me = c.get()
        waitUntil { me.text(R.id.mTvCompanyName) == "Old Co" }
        drain()
        me.tap(R.id.mRlCompanyName)
        val edit = open(ModifyCompanyActivity::class.java, next())
        assertEquals("Old Co", edit.text(R.id.mTvContent))
        assertEquals(str(R.string.modify_data_text17), edit.toastOf(R.id.mTvCarry))
        edit.type(R.id.mEtContent, "New Co")
        assertEquals(str(R.string.modify_data_text18), edit.toastOf(R.id.mTvCarry))
        assertTrue(edit.isFinishing)
        c.pause().stop().restart().start().resume()
        waitUntil { me.text(R.id.mTvCompanyName) == "New Co" }
    }

    // Each profile row edits its own field.
    @Test
    fun editEachField() {
        loginNewUser()
        val c = ctl(MeActivity::class.java)
        val me = c.get()
        val rows = listOf(R.id.mRlCompanyAddress to R.id.mTvCompanyAddress, R.id.mRlContact to R.id.mTvContact,
            R.id.mRlPhone to R.id.mTvPhone, R.id.mRlEmal to R.id.mTvEmal, R.id.mRlPosition to R.id.mTvPosition)
        for ((row, shown) in rows) {
            drain()
            me.tap(row)
            val edit = open(ModifyCompanyActivity::class.java, next())
            edit.type(R.id.mEtContent, "v$row")
            edit.toastOf(R.id.mTvCarry)
            c.pause().stop().restart().start().resume()
            waitUntil { me.text(shown) == "v$row" }
        }
    }

    // Job 19: change password (empty refused); the new one then logs in.
    @Test
    fun changePassword() {
        val phone = loginNewUser()
        val a = open(SettingActivity::class.java)
        assertEquals(str(R.string.setting_text4), a.toastOf(R.id.mTvCarry))
        a.type(R.id.mEtNewPass, "changed1")
        assertEquals(str(R.string.setting_text6), a.toastOf(R.id.mTvCarry))
        assertTrue(a.isFinishing)
        sp.remove("TOKEN")
        assertEquals(MainActivity::class.java.name, loginAs(phone, "changed1"))
    }
}
