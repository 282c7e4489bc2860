/*
 * Implements the home Model with two pass-throughs to RetrofitHelper.service, one for home data
 * and one for the banner. Both return the service's Observable unchanged and share no state here,
 * so the two requests are independent.
 */
package com.alrono.kangsaini.mvp.model

import com.alrono.kangsaini.base.BaseModel
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.HomeFragmentContract
import com.alrono.kangsaini.mvp.model.bean.HomeBannerBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

class HomeFragmentModel:BaseModel(),HomeFragmentContract.Model {
    override fun getHomeData(param: String): Observable<HttpResult<List<HomeBannerBean>>> {
        return RetrofitHelper.service.getHomeData()
    }

    override fun getHomeBanner(): Observable<HttpResult<List<HomeBannerBean>>> {
        return RetrofitHelper.service.getHomeBanner()
    }
}
