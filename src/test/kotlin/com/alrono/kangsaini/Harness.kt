package com.alrono.kangsaini

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubApiServer

/** The stub API server, started once per class loader, with the app's base-URL settings pointed at it. */
object Stub {
    val server: StubApiServer by lazy {
        StubApiServer.start(0).also {
            System.setProperty("kangsaini.baseUrl", it.baseUrl())
            System.setProperty("kangsaini.wxBaseUrl", it.baseUrl())
        }
    }
}

/** Runs the main looper until [done] holds: requests run on real threads and post back to it. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** The texts of the shown TextViews under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

private var nextPhone = 13900000000L + (System.nanoTime() % 1000000) * 100

/** Registers a new phone account on the stub server through the app's API, logs it in and stores its token as login does. */
fun loginNewUser(password: String = "secret1"): String {
    val phone = (nextPhone++).toString()
    val api = com.alrono.kangsaini.http.RetrofitHelper.service
    api.getCode(phone).blockingFirst()
    api.phoneRegister(phone, password, Stub.server.lastCode(phone), 1).blockingFirst()
    val token = api.login(phone, password).blockingFirst().data.token
    com.blankj.utilcode.util.SPUtils.getInstance().put("TOKEN", token)
    return phone
}

/** The latest toast's text; utilcode's toasts carry it in their own view. */
fun toast(): String? = ShadowToast.getLatestToast()?.let {
    ShadowToast.getTextOfLatestToast() ?: it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
