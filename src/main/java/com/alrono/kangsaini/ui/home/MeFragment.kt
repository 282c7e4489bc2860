/*
 * Builds the user's profile page. On every start it checks the stored token. With no token it
 * shows a login dialog that cannot be cancelled. With a token it fetches the letter list and shows
 * or hides the unread badge. lazyLoad sends the same token to fetch profile data and fills in the
 * nickname, contact name and avatar. initView attaches the row click listeners once. The logout
 * row clears the stored token and avatar, then restarts at the login screen in a fresh task.
 */
package com.alrono.kangsaini.ui.home

import android.content.Intent
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.liys.dialoglib.LDialog
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseMvpFragment
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.LoginContract
import com.alrono.kangsaini.mvp.model.bean.HttpResult
import com.alrono.kangsaini.mvp.model.bean.LetterBean
import com.alrono.kangsaini.mvp.model.bean.MeDataBean
import com.alrono.kangsaini.mvp.presenter.LoginPresenter
import com.alrono.kangsaini.ui.login.LoginActivity
import com.alrono.kangsaini.ui.me.FeedbackActivity
import com.alrono.kangsaini.ui.me.LanguageActivity
import com.alrono.kangsaini.ui.me.MeActivity
import com.alrono.kangsaini.ui.me.MeExhibitionActivity
import com.alrono.kangsaini.ui.me.MeIntentionActivity
import com.alrono.kangsaini.ui.me.MeLetterActivity
import com.alrono.kangsaini.ui.me.MeWishActivity
import com.alrono.kangsaini.ui.me.SettingActivity
import com.alrono.kangsaini.ui.zhibo.ZhiBoActivity
import kotlinx.android.synthetic.main.fragment_me.*

class MeFragment : BaseMvpFragment<LoginContract.View, LoginContract.Presenter>() {
    // Kept between onStart calls so that a later start with a token can dismiss a dialog shown on
    // an earlier start.
    private var dialogLogin: LDialog? = null
    private var langue: LDialog? = null
    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter()
    }

    // The click listeners are attached once here, not on every start.
    override fun initView(view: View) {
        mMeTitle.setTransparentStatus(true)
        mMeTitle.setStatusBarTextColor(true)
        setOnclick()
    }

    override fun onStart() {
        super.onStart()
        // Logs only whether the token is empty, never its value.
        LogUtils.i("token数据" + if (SPUtils.getInstance().getString("TOKEN").isNullOrEmpty()) "empty" else "***")
        // Checked on every start, so returning here after signing in elsewhere skips the dialog
        // and refreshes the badge instead.
        if (SPUtils.getInstance().getString("TOKEN").isNullOrEmpty()) {
            dialogLogin = LDialog(activity!!, R.layout.dialog_login)
            dialogLogin!!.with().setMaskValue(0.8f).setGravity(Gravity.CENTER)
                .setBgColor(resources.getColor(R.color.transparent))
                .setWidthPX(ConvertUtils.dp2px(240f)).setAnimationsStyle(R.style.dialog_translate)
                .setOnClickListener({ view, dialog ->
                    startActivity(
                        Intent(activity, LoginActivity::class.java).putExtra(
                            "MainGo",
                            1
                        )
                    )
                    // Finishing the host activity means going back from the login screen does not
                    // return to this signed-out page.
                    this.activity?.finish()
                }, R.id.mTvOk)
                .show()
            // With cancelling disabled, back presses and outside taps do nothing, so the OK button
            // is the only way out.
            dialogLogin?.setCancelable(false)
        } else {
            // Does something only when a dialog was created on an earlier start; otherwise the
            // field is null and nothing happens.
            dialogLogin?.dismiss()
            getLetterNum()
        }
        // A stored value of 1 picks one label. Any other stored value, or none at all, picks the
        // other.
        if (SPUtils.getInstance().getInt("LANGUAGE") == 1) {
            mTvYuyan.text = getString(R.string.me_xin_text9)
        } else {
            mTvYuyan.text = getString(R.string.me_xin_text8)
        }


    }


    override fun attachLayoutRes(): Int {
        return R.layout.fragment_me
    }

    private fun setOnclick() {
        mIvMe.setOnClickListener {
            startActivity(Intent(activity, MeActivity::class.java))
        }
        mTvWish.setOnClickListener {
            startActivity(Intent(activity, MeWishActivity::class.java))
        }
        mTvIntention.setOnClickListener {
            startActivity(Intent(activity, MeIntentionActivity::class.java))
        }
        mTvExhibition.setOnClickListener {
            startActivity(Intent(activity, MeExhibitionActivity::class.java))
        }
        mTvLetter.setOnClickListener {
            startActivity(Intent(activity, MeLetterActivity::class.java))
        }
        mTvFeedback.setOnClickListener {
            startActivity(Intent(activity, FeedbackActivity::class.java))
        }

        mTvLanguage.setOnClickListener {
            startActivity(Intent(activity, LanguageActivity::class.java))
        }
        mTvZhiBo.setOnClickListener { startActivity(Intent(activity, ZhiBoActivity::class.java)) }
        mTvService.setOnClickListener {

            //客户自定义信息
            val map: MutableMap<String, String> = HashMap()
            // Falls back to a fixed default image address when no avatar is stored.
            map["avatar"] =
                if (SPUtils.getInstance().getString("Avator").isNullOrEmpty()) "http://images.example/upload/default_avatar.png" else
                    SPUtils.getInstance().getString("Avator")

            // 用昵称作为客户的唯一标识，绑定到美洽的客户上
            val intent: Intent = MQIntentBuilder(activity)
                .setCustomizedId(SPUtils.getInstance().getString("NICKNAME"))
                .setClientInfo(map)
                .build()
            startActivity(intent)
        }
        mTvSetting.setOnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        mTvLogout.setOnClickListener {
            // Removes only the token and avatar; the nickname and language setting stay stored.
            SPUtils.getInstance().remove("TOKEN")
            SPUtils.getInstance().remove("Avator")
            val intent = Intent(activity, LoginActivity::class.java)
            // Clearing the task drops every activity in the back stack, so going back from the
            // login screen cannot reach the signed-in pages.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    override fun lazyLoad() {

        // Sends the stored token. The handler does nothing when the response has no data.
        RetrofitHelper.service.getMeData(SPUtils.getInstance().getString("TOKEN")).ss1(true) { it: HttpResult<MeDataBean> ->
            it.data?.let {
                // Shows the name field after an "ID: " prefix.
                mTvNickname.text = "ID: ${it.name}"
                mName.text = it.contactPerson
                // A null or empty avatar uses the bundled drawable instead of starting a load.
                if (it.avator.isNullOrEmpty()) {
                    mIvAvator.setImageResource(R.drawable.ic_avator)
                } else {
                    // Binding Glide to this fragment ties the image load to the fragment's
                    // lifecycle.
                    Glide.with(this)
                        .load(it.avator).into(mIvAvator)
                }
            }
        }
    }

    private fun getLetterNum() {
        // The list is used only to count unread letters. For example, three letters with isRead
        // values 0, 1 and 0 add two entries, so the badge is shown. When the response has no data,
        // the badge is left as it was.
        RetrofitHelper.service.getLetterData(SPUtils.getInstance().getString("TOKEN")).ss1(true) { it: HttpResult<List<LetterBean>> ->
            val list = arrayListOf<String>()
            it.data?.let { letters ->
                for (bean in letters) {
                    if (bean.isRead == 0) {
                        list.add("")
                    }
                }
                if (list.size>0){
                    mTvLetterNum.visibility = View.VISIBLE
                }else{
                    mTvLetterNum.visibility = View.GONE
                }
            }
        }
    }
}
