package com.alrono.kangsaini

import android.content.Intent
import com.alrono.kangsaini.ui.login.SplashActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: the stub API server, then the launcher activity under Robolectric,
 * its countdown, and the main screen it opens, printed as the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        println("stub API server at ${Stub.server.baseUrl()}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil(6000) { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val home = main.findViewById<RecyclerView>(R.id.mHomeRecyclerView)
        waitUntil { (home.adapter?.itemCount ?: 0) > 0 }
        println("== ${main.javaClass.simpleName} ==")
        shownTexts(main.window.decorView).forEach { println(it) }
    }
}
