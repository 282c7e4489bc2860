/*
 * Builds the app's single ApiService on first use: Retrofit with Gson for JSON bodies, RxJava2 so
 * calls return Observables, and an OkHttp client with a 15-second connect timeout and 30-second
 * read and write timeouts.
 */
package com.alrono.kangsaini.http

import com.alrono.kangsaini.api.ApiService
import com.alrono.kangsaini.constant.Constant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitHelper {

    /**
     * 接口地址：系统属性 kangsaini.baseUrl（以 "/" 结尾）优先，否则 Constant.BASE_URL
     */
    private val baseUrl: String
        get() = System.getProperty("kangsaini.baseUrl") ?: Constant.BASE_URL

    /**
     * lazy reads baseUrl once, at first access, so setting the system property later has no
     * effect; Retrofit rejects a base URL that does not end with "/".
     */
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
