/*
 * Collects a feedback form with up to three images and submits it. Adding images first asks for
 * camera and storage permissions, then opens the Matisse picker. Each picked image is uploaded
 * right away in its own request, and the URL the server returns is appended to mList. mList is the
 * same list the horizontal PicAdapter shows, so each change is followed by notifyDataSetChanged
 * and by showing or hiding the add button at the three-image limit. Submitting checks both text
 * fields, then sends them with the stored token and the joined URLs.
 */
package com.alrono.kangsaini.ui.me

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.entity.CaptureStrategy
import com.matisse.utils.Platform
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.PicAdapter
import com.alrono.kangsaini.api.Glide4Engine
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.activity_feedback.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedbackActivity : BaseActivity() {
    override fun initData() {

    }

    /**
     * Holds server URLs of uploaded images, appended as each upload returns. The adapter holds
     * this same list object, so it is changed in place and never reassigned.
     */
    private var mList = mutableListOf<String>()
    private val REQUEST_CODE_CHOOSE = 201
    override fun initView() {
        mFeedbackTitleBar.mMainTitle.text = getString(R.string.me_feedback)
        mFeedbackTitleBar.setStatusBarTextColor(true)
        //图片列表
        mFeedbackRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mFeedbackRecyclerView.adapter = picAdapter
        //删除图片
        picAdapter.addChildClickViewIds(R.id.mIvdelect)
        // Tapping the delete icon removes that image's URL. The size check ignores a position no
        // longer in the list, and the add button comes back once fewer than three remain.
        picAdapter.setOnItemChildClickListener { _, _, position ->
            if (mList.size > position) {
                mList.removeAt(position)
                picAdapter.notifyDataSetChanged()
            }
            if (mList.size < 3)
                mTvSelectPic.visibility = View.VISIBLE
            else
                mTvSelectPic.visibility = View.GONE
        }
    }

    fun click(v: View) {
        when (v.id) {
            //添加图片
            R.id.mTvSelectPic -> {
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted { selectPic() }
                    .onDenied { ToastUtils.showShort(getString(R.string.home_sacn)) }
                    .start()
            }
            //提交
            R.id.mTvSubmit -> {
                // Both fields are required and are checked in this order, so only the first empty
                // one is reported. Whitespace-only input counts as empty.
                if (mEtInterosculate.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(getString(R.string.feedback_text6))
                    return
                }
                if (mEtContent.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(getString(R.string.feedback_text5))
                    return
                }
                // Each URL is followed by a bar, so two images give "a|b|" with a trailing bar,
                // and no images give an empty string.
                var urlStr = ""
                if (mList.size != 0) {
                    for (url in mList)
                        urlStr += "$url|"
                }
                // The token saved under TOKEN is sent with the trimmed fields. On success the user
                // is told and the screen closes.
                RetrofitHelper.service.feedBack(SPUtils.getInstance().getString(
                    "TOKEN"), mEtInterosculate.text.toString().trim(), mEtContent.text.toString().trim(), urlStr).ss1(true) {
                    ToastUtils.showShort(getString(R.string.feedback_text7))
                    finish()
                }
            }
        }
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    /**
     * 使用Matisse选择图片
     */
    private fun selectPic() {
        // The picker only allows enough picks to reach three, e.g. with one image uploaded it
        // allows two. Camera photos are stored through the app's .fileprovider authority, and the
        // result returns with request code 26.
        Matisse.from(this)
            .choose(MimeTypeManager.ofAll(), true)
            .countable(true)
            .capture(true)
            .maxSelectable(3 - mList.size)
            .captureStrategy(CaptureStrategy(true, Platform.getPackageName(this) + ".fileprovider"))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_100))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .forResult(26)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick may return no Intent, and then nothing is added.
        if (data == null) return
        when (requestCode) {
            26 -> if (resultCode == RESULT_OK) {
                var content = ""
                val result = Matisse.obtainResult(data)
                if (result != null) {
                    for (uri in result) {
                        content += uri.toString() + "\n"
                        // Each picked Uri becomes a file sent as the imgFile multipart part in its
                        // own upload request. The content string only feeds the log line below.
                        val file = UriUtils.uri2File(uri)
                        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        val part = MultipartBody.Part.createFormData("imgFile", file.name, body)
                        RetrofitHelper.service.picUpLoad(part).ss1(true) {
                            // A response without data adds nothing. Otherwise the add button hides
                            // when the third URL arrives.
                            it.data?.let { url ->
                                mList.add(url)
                                if (mList.size == 3)
                                    mTvSelectPic.visibility = View.GONE
                                else
                                    mTvSelectPic.visibility = View.VISIBLE
                                picAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    LogUtils.i("图片$content")
                }
            }
        }
    }

    //图片适配器
    private val picAdapter: PicAdapter by lazy {
        // Created on first use in initView and bound to mList by reference.
        PicAdapter(this, mList)
    }

    /**
     * Reports this screen's resume and pause to the analytics SDK.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
