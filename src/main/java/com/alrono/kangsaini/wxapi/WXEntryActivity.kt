/*
 * Handles WeChat SDK callbacks. The api held by WXShareHelper passes each incoming intent to onReq
 * or onResp, and the activity finishes when the intent is not handled, on any request, and on any
 * response other than a successful authorization. For a successful SendAuth response, a background
 * thread trades the code for an access token and openid and fetches the profile with them. It then
 * posts a WeixinEvent on the default EventBus and finishes the activity on the UI thread.
 */
package com.alrono.kangsaini.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alrono.kangsaini.constant.Constant
import com.alrono.kangsaini.event.WeixinEvent
import com.alrono.kangsaini.utils.WXShareHelper
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * 微信回调：授权登录成功后用 code 换取 openid、昵称和头像，通过 WeixinEvent 交给登录页
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!WXShareHelper.get(this).api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest callback intent rather than the one that
        // first started the activity.
        setIntent(intent)
        if (!WXShareHelper.get(this).api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) {
            val code = resp.code
            // The HTTP calls block, so they run off the main thread. finish is posted back through
            // runOnUiThread whether or not getUserInfo succeeded.
            Thread {
                getUserInfo(code)
                runOnUiThread { finish() }
            }.start()
        } else {
            finish()
        }
    }

    /**
     * 先用 code 换 access_token 与 openid，再取用户信息
     */
    private fun getUserInfo(code: String) {
        // The kangsaini.wxBaseUrl system property can override the base URL, and both endpoints
        // are resolved relative to it.
        val baseUrl = HttpUrl.get(System.getProperty("kangsaini.wxBaseUrl") ?: "https://api.weixin.qq.com/")
        val client = OkHttpClient()
        try {
            val token = getJson(
                client, baseUrl.newBuilder("sns/oauth2/access_token")!!
                    .addQueryParameter("appid", Constant.APP_ID)
                    .addQueryParameter("secret", Constant.APP_SECRET_WX)
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build()
            )
            val accessToken = token.string("access_token")
            val openid = token.string("openid")
            // If either value is empty, the profile request is skipped and no event is posted.
            if (accessToken.isEmpty() || openid.isEmpty()) return
            val user = getJson(
                client, baseUrl.newBuilder("sns/userinfo")!!
                    .addQueryParameter("access_token", accessToken)
                    .addQueryParameter("openid", openid)
                    .build()
            )
            EventBus.getDefault().post(
                WeixinEvent(openid, user.string("headimgurl"), user.string("nickname"), 2)
            )
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    @Throws(IOException::class)
    private fun getJson(client: OkHttpClient, url: HttpUrl): JsonObject {
        // use closes the response even when reading or parsing throws. A missing body is read as
        // an empty string, for which asJsonObject throws, and getUserInfo's catch then logs the
        // error.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()?.string() ?: ""
            return JsonParser.parseString(body).asJsonObject
        }
    }

    private fun JsonObject.string(name: String): String {
        val value = get(name)
        // A missing key and an explicit JSON null both give an empty string, which getUserInfo
        // treats as absent.
        return if (value == null || value.isJsonNull) "" else value.asString
    }
}
