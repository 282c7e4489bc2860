/*
 * Declares the login contract: the Presenter and Model both take a phone and a password string,
 * the Model emits an HttpResult of LoginBean, and the View's loginSuccess receives the unwrapped
 * LoginBean.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.HttpResult
import com.alrono.kangsaini.mvp.model.bean.LoginBean

import io.reactivex.Observable

interface LoginContract {

    interface Model : IModel {
        fun login(phone : String,pass:String): Observable<HttpResult<LoginBean>>
    }

    interface View : IView{
        fun loginSuccess(data: LoginBean)
    }

    interface Presenter : IPresenter<View>{
        fun login(phone : String,pass:String)
    }
}
