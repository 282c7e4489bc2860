/*
 * Drives the login screen, where one field takes a phone number or an email along with a password,
 * or where WeChat authorization can be started instead. Password login passes through validate to
 * the presenter's login, and the result comes back through loginSuccess. WeChat login sends an
 * auth request, and a later WeixinEvent from EventBus triggers the weiXinLogin service call. Both
 * paths store the token under "TOKEN", then open SetMeActivity when the account has no phone, or
 * MainActivity otherwise. EventBus registration in initView is undone in onDestroy.
 */
package com.alrono.kangsaini.ui.login

import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.MainActivity
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseMvpActivity
import com.alrono.kangsaini.event.WeixinEvent
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.LoginContract
import com.alrono.kangsaini.mvp.model.bean.LoginBean
import com.alrono.kangsaini.mvp.presenter.LoginPresenter
import com.alrono.kangsaini.utils.WXShareHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract.View {
    /**
     * Read from the launching intent's "MainGo" extra, default 0, and forwarded to MainActivity as
     * the "from" extra after a successful login.
     */
    private var MainGo: Int = 0
    private var mWeixinAPI: IWXAPI? = null
    /**
     * True while the account field is in phone mode; the mTvEmalLogin branch flips it.
     */
    private var isPhone = true
    /**
     * Returning true makes initView register and onDestroy unregister this activity with EventBus,
     * which doTodoEvent needs in order to receive events.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        mLoginTitleBar.mMainTitle.text = getString(R.string.login_title)
        mLoginTitleBar.setStatusBarTextColor(true)
        MainGo = intent.getIntExtra("MainGo", 0)
        // The title bar's left icon, like the back key, opens MainActivity and closes this screen
        // rather than just returning.
        mLoginTitleBar.setOnLeftIconClick {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }


    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun start() {
    }

    override fun initData() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    /**
     * Dispatches on the clicked view's id; ids not listed do nothing.
     */
    fun click(view: View) {
        when (view.id) {
            R.id.mTvAgreement -> {
                startActivity(Intent(this, AgreementActivity::class.java))
            }
            R.id.mIvWeixin -> {
                weiXinLogin()
            }
            R.id.mBtnLogin -> {//登录
                login()
            }
            R.id.mTvCreatAccount -> {//注册账号
                startActivity(Intent(this, CreatAccountActivity::class.java))
            }
            R.id.mTvForgetPass -> {//忘记密码
                startActivity(Intent(this, ForgetPassActivity::class.java))
            }
            // Both modes share mEtLoginPhone, so switching clears it, swaps the hint and label,
            // and shows mTvPhone only in phone mode; login sends the field's text the same way in
            // either mode.
            R.id.mTvEmalLogin -> {
                if (isPhone) {
                    isPhone = !isPhone
                    mEtLoginPhone.setText("")
                    mEtLoginPhone.setHint(getString(R.string.login_text11))
                    mTvEmalLogin.text = getString(R.string.login_text13)
                    mTvPhone.visibility = View.GONE
                } else {
                    isPhone = !isPhone
                    mEtLoginPhone.setText("")
                    mEtLoginPhone.setHint(getString(R.string.login_phone_hint))
                    mTvEmalLogin.text = getString(R.string.login_emal)
                    mTvPhone.visibility = View.VISIBLE
                }
            }
            R.id.mTvPass -> {
                showPwd(mEtLoginPass, mTvPass)
            }
        }
    }

    private fun weiXinLogin() {
        mWeixinAPI = WXShareHelper.get(this).api
        // Without an installed WeChat app a toast is shown and no request is sent.
        if (!mWeixinAPI?.isWXAppInstalled()!!) {
            Toast.makeText(this, getString(R.string.setting_no_weixin), Toast.LENGTH_SHORT).show()
            return
        }
        // Requests user-info scope with state "login" and does not wait for a reply; doTodoEvent
        // continues when a WeixinEvent with intentiontype 2 arrives.
        val req1 = SendAuth.Req()
        req1.scope = "snsapi_userinfo"
        req1.state = "login"
        mWeixinAPI?.sendReq(req1)
    }

    private fun login() {
        // Sends the trimmed account and password only when validate passes.
        if (validate()) {
            mPresenter?.login(mEtLoginPhone.text.toString().trim(), mEtLoginPass.text.toString().trim())
        }
    }

    override fun loginSuccess(data: LoginBean) {
        SPUtils.getInstance().put("TOKEN", data.token)
        // Posting to mTvLogin defers the screen change to the main thread's queue, after the token
        // has already been stored.
        mTvLogin.post {
            // An empty or missing phone leads to SetMeActivity; otherwise MainActivity receives
            // MainGo as "from".
            if (data.phone.isNullOrEmpty()) {
                startActivity(Intent(this, SetMeActivity::class.java))
            } else {
                startActivity(Intent(this, MainActivity::class.java).putExtra("from", MainGo))
            }
            finish()
        }
    }

    private fun validate(): Boolean {
        // Stops at the first failure with a toast, checking the empty account first and then a
        // trimmed password shorter than 6, so "abc12" is rejected and "abc123" passes.
        if (mEtLoginPhone.text.toString().trim().isEmpty()) {
            ToastUtils.showShort(getString(R.string.login_text17))
            return false
        }
        if (mEtLoginPass.text.toString().trim().length < 6) {
            ToastUtils.showShort(getString(R.string.login_text9))
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Starts the analytics session, which onPause below closes.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Starts true, and showPwd flips it after each call, so the first call reveals the text.
     */
    protected var isHidden = true//默认密码隐藏
    /**
     * On the first call it shows the password with ic_pass_guan, and on the second it masks it
     * with ic_pass_kai.
     */
    protected fun showPwd(editText: EditText, showImageView: ImageView) {
        if (isHidden) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            showImageView.setImageResource(R.drawable.ic_pass_guan)
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            showImageView.setImageResource(R.drawable.ic_pass_kai)
        }
        isHidden = !isHidden
        editText.postInvalidate()
        val content = editText.text
        // Moves the cursor to the end of the text after the switch.
        if (content is Spannable) {
            Selection.setSelection(content, content.length)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doTodoEvent(event: WeixinEvent) {
        // Only intentiontype 2 is handled; other values do nothing.
        when (event.intentiontype) {
            2 ->
                ss1(RetrofitHelper.service.weiXinLogin(event.nickName, event.openid, event.avatarUrl, "",
                        0), true, {
                    // A response without data leaves the user here; otherwise storing the token
                    // and routing match loginSuccess, without the post.
                    if (it.data != null) {
                        SPUtils.getInstance().put("TOKEN", it.data?.token)
                        if (it.data?.phone.isNullOrEmpty()) {
                            startActivity(Intent(this, SetMeActivity::class.java))
                        } else {
                            startActivity(Intent(this, MainActivity::class.java).putExtra("from", MainGo))
                        }
                        finish()
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same condition as the registration in initView.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
}
