/*
 * Shows one exhibition booking fetched by the id passed in the intent, with its QR code, status
 * badges and a phone number that can be tapped. start reads exhibitionId and ISsatus, which
 * initView fills from the intent, so initView needs to run first. The phone field is filled by the
 * response and used later by click.
 */
package com.alrono.kangsaini.ui.me

import android.graphics.Paint
import android.view.View
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.utils.ImageLoader
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_me_exhibition_details.*

class MeExhibitionDetailsActivity : BaseActivity() {

    // Stays empty until initView reads the intent.
    private var exhibitionId = ""
    // Comes from the list item. The code treats 1 as ended and anything else as not ended.
    private var ISsatus = 0

    // Stays empty until a response with data arrives.
    private var phone = ""

    override fun initView() {
        // The !! throws if the caller did not put ME_EXHIBITION_ID.
        this.exhibitionId = intent.getStringExtra("ME_EXHIBITION_ID")!!
        // A missing extra defaults to 0, so the booking is shown as not ended.
        this.ISsatus = intent.getIntExtra("ISsatus",0)

        mMeTitleBar.setStatusBarTextColor(true)

        // This assignment replaces every paint flag with underline only, which is why
        // anti-aliasing is switched back on in the next line.
        mTvPhone.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mTvPhone.paint.isAntiAlias = true

    }

    override fun attachLayoutRes() = R.layout.activity_me_exhibition_details

    override fun initData() {

    }

    override fun start() {
        RetrofitHelper.service.getMeExhibitionDetailsData(SPUtils.getInstance().getString("TOKEN"),exhibitionId).ss1(true){
            it.data.let {
                // With null data the lambda returns early and every view keeps its layout state.
                it ?: return@let
                mTvName.text = it.title
                // The start and end times are joined with a tilde, as in "start~end".
                mTvTime.text = it.startTime + "~" + it.endTime
                mZhanHuiTime.text = it.time
                mTvAddress.text = it.address
                mTvNumber.text = it.orderNo
                mProNum.text = getString(R.string.zhanhui_xin_text8) + it.number

                phone = it.phone

                // A null or empty QR code skips the load, so mIvErweima keeps its layout image.
                if(!it.QRCode.isNullOrEmpty()){
                    ImageLoader.load(this,it.QRCode,mIvErweima)
                }

                // The ended badge depends on the intent's status, not the response. The ispin
                // check runs only when the booking has not ended. For example, ISsatus 0 with
                // ispin 1 hides mIvJieshu and shows mIvHeXiao, while ISsatus 1 leaves mIvHeXiao
                // untouched.
                if(ISsatus == 1){
                    // 已结束
                    mIvJieshu.visibility = View.VISIBLE
                }else{
                    // 未结束
                    mIvJieshu.visibility = View.GONE

                    if(it.ispin == 1){
                        mIvHeXiao.visibility = View.VISIBLE
                    }else{
                        mIvHeXiao.visibility = View.GONE
                    }


                }

            }
        }
    }


    fun click(v: View){
        when(v.id){
            // PhoneUtils.dial opens the system dialer with phone, which is still empty if no data
            // has loaded.
            R.id.mTvPhone -> {
                // 拨打电话
                PhoneUtils.dial(phone)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


}
