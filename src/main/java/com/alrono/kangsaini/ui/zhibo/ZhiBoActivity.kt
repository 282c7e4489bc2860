/*
 * Starts a live stream. The user enters a title, the server is asked to create a stream for it,
 * and the returned publish URL is passed to AVStreamingActivity together with settings from two
 * config fragments. The fragments are looked up once in onCreate and read only when streaming
 * launches. On Android M and later, the launch stops with a toast unless PermissionChecker reports
 * its permissions granted. This screen finishes once the streaming screen is started.
 */
package com.alrono.kangsaini.ui.zhibo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alrono.kangsaini.R
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.widget.TitleBar

class ZhiBoActivity : FragmentActivity() {

    private var mEncodingConfigFragment: EncodingConfigFragment? = null
    private var mCameraConfigFragment: CameraConfigFragment? = null

    private val mPermissionChecker =
        PermissionChecker(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhibo)
        val fragmentManager = supportFragmentManager
        // The casts throw if the layout lacks either fragment ID, so both fragments must be
        // declared in activity_zhibo.
        mEncodingConfigFragment  =
            fragmentManager.findFragmentById(R.id.encoding_config_fragment) as EncodingConfigFragment
        mCameraConfigFragment = fragmentManager.findFragmentById(R.id.camera_config_fragment) as CameraConfigFragment
        findViewById<TitleBar>(R.id.mZhiboTitleBar).setStatusBarTextColor(true)
    }

    fun click(v: View) {
        when (v.id) {
            R.id.mTvStart -> {
                // A title of only spaces counts as empty and shows a toast instead of a request.
                if (findViewById<EditText>(R.id.mEtTitle).text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(getString(R.string.zhibo_text3))
                } else {
                    RetrofitHelper.service.createZhibo(
                        findViewById<EditText>(R.id.mEtTitle).text.toString().trim(),
                        SPUtils.getInstance().getString("TOKEN")
                    ).ss1(true) {
                        // Nothing happens when the server returns a null or empty publish URL.
                        if(!it.data.publishUrl.isNullOrEmpty()){
                            launchStreaming(it.data.publishUrl)
                        }
                    }
                }
            }

        }
    }

    fun launchStreaming(publishUrl: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M the check is skipped, because permissions are granted at install time there.
            if (!mPermissionChecker.checkPermission()) {
                ToastUtils.showShort(getString(R.string.zhibo_text5))
                return
            }
        }
        val intent =
            Intent(this@ZhiBoActivity, AVStreamingActivity::class.java)
        intent.putExtra("PUBLISH_URL", publishUrl)
        intent.putExtra("TRANSFER_MODE_QUIC", false)
        // Bundles are merged in order, so a key in a fragment bundle that matches an earlier extra
        // replaces it.
        intent.putExtras(mEncodingConfigFragment!!.getIntent())
        intent.putExtra("AUDIO_CHANNEL_STEREO", false)
        intent.putExtras(mCameraConfigFragment!!.getIntent())
        startActivity(intent)
        // finish() removes this screen, so leaving the stream does not return here.
        finish()
    }


}
