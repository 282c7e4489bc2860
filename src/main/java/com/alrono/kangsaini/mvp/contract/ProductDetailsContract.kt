/*
 * Declares the product details contract keyed by one string param: the Model emits an Observable
 * of HttpResult wrapping DetailsDataBean, the Presenter takes the same param, and the View's
 * showData gets the bean.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.DetailsDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface ProductDetailsContract  {

    interface Model : IModel {
        fun getDetails(param : String): Observable<HttpResult<DetailsDataBean>>

    }

    interface View : IView{
        fun showData(data:DetailsDataBean)
    }

    interface Presenter : IPresenter<View>{
        fun getDetails(param : String)
    }
}
