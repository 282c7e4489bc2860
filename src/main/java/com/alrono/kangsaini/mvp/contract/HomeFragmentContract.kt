/*
 * Declares the home screen contract with two separate requests, home data and banner, both typed
 * as lists of HomeBannerBean. Each Presenter method matches a Model method of the same name, and
 * the View has one callback for each result.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.HomeBannerBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface HomeFragmentContract {

    interface Model : IModel {
        fun getHomeData(param : String): Observable<HttpResult<List<HomeBannerBean>>>

        fun getHomeBanner():Observable<HttpResult<List<HomeBannerBean>>>
    }

    interface View : IView{
        fun showHomeBanner(data : List<HomeBannerBean>)

        fun showHomeData(data :List<HomeBannerBean>)
    }

    interface Presenter : IPresenter<View>{
        fun getHomeData(param : String)

        fun getHomeBanner()

    }
}
