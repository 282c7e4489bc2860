/*
 * Declares the autumn data contract: the Model returns an Observable of HttpResult wrapping
 * AutumnDataBean, the Presenter takes the same two class id strings and returns nothing, and the
 * View receives the unwrapped bean.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.AutumnDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface AutumnContract {

    interface Model : IModel {
        fun getAutumn(fclassId :String,classId:String): Observable<HttpResult<AutumnDataBean>>
    }

    interface View : IView{
        fun showData(data : AutumnDataBean)
    }

    interface Presenter : IPresenter<View>{
        fun getAutumn(fclassId :String,classId:String)
    }
}
