/*
 * Shows the signed-in account's profile fields, fetched with the saved TOKEN string each time the
 * screen becomes visible. Tapping a row opens ModifyCompanyActivity with a numeric field code and
 * the row's current text. Because that fetch runs in onStart, coming back from the edit screen
 * fetches the data again and shows the saved values. MobclickAgent session tracking is paired
 * across onResume and onPause.
 */
package com.alrono.kangsaini.ui.me

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_me.*

class MeActivity : BaseActivity() {


    override fun initView() {
        mMeTitleBar.setMainTitle(getString(R.string.me_text1))
        mMeTitleBar.setStatusBarTextColor(true)
    }

    override fun onStart() {
        super.onStart()
        // The fetch is here rather than in start so that it runs again whenever the screen returns
        // to the foreground.
        getData()
    }

    private fun getData(){
        RetrofitHelper.service.getMeData(SPUtils.getInstance().getString("TOKEN")).ss1(true){
            // If data is null, each TextView keeps whatever text it showed before.
            it.data?.let {
                mTvAccount.text = it.name
                mTvCompanyName.text = it.companyName
                mTvCompanyAddress.text = it.companyaddress
                mTvContact.text = it.contactPerson
                mTvEmal.text = it.email
                mTvPosition.text = it.position
                mTvPhone.text = it.phone
            }
        }
    }


    /**
     * 修改资料
     */
    fun click(v: View){
        // Field codes are company name 1, address 2, contact 3, phone 4, email 5 and position 6.
        // For example, tapping mRlEmal sends 5 with the displayed email. Any other view id does
        // nothing.
        when(v.id){
            R.id.mRlCompanyName -> {
                // 修改公司名
                startActivity(1, mTvCompanyName.text.toString())
            }
            R.id.mRlCompanyAddress -> {
                // 修改公司地址
                startActivity(2,mTvCompanyAddress.text.toString())
            }
            R.id.mRlContact -> {
                // 修改联系人
                startActivity(3,mTvContact.text.toString())
            }
            R.id.mRlPhone -> {
                // 修改电话
                startActivity(4,mTvPhone.text.toString())
            }
            R.id.mRlEmal -> {
                // 修改邮箱
                startActivity(5,mTvEmal.text.toString())
            }
            R.id.mRlPosition -> {
                // 修改职位
                startActivity(6,mTvPosition.text.toString())
            }
        }
    }

    // The (Int, String) signature makes this an overload, distinct from the inherited
    // startActivity(Intent). Any screen that reads these extras must use the same two key strings.
    private fun startActivity(type: Int,content: String){
        startActivity(Intent(this,ModifyCompanyActivity::class.java).apply {
            putExtra("ME_DATA_TYPE", type)
            putExtra("ME_DATA_CONTENT", content)
        })
    }

    override fun onResume() {
        super.onResume()
        // Each onResume call to MobclickAgent is matched by an onPause call below, so that a
        // session is timed for each visible stretch.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun attachLayoutRes() = R.layout.activity_me

    override fun initData() {

    }

    override fun start() {

    }

}
