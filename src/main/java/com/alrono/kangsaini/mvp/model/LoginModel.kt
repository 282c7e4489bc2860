/*
 * Implements the login Model by forwarding phone and pass, in that order, to
 * RetrofitHelper.service.login and returning its Observable of HttpResult<LoginBean> with no added
 * threading or error handling.
 */
package com.alrono.kangsaini.mvp.model

import com.alrono.kangsaini.base.BaseModel
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.LoginContract
import com.alrono.kangsaini.mvp.model.bean.HttpResult
import com.alrono.kangsaini.mvp.model.bean.LoginBean

import io.reactivex.Observable

class LoginModel : BaseModel(), LoginContract.Model {
    override fun login(phone: String, pass: String): Observable<HttpResult<LoginBean>> {
        return RetrofitHelper.service.login(phone,pass)
    }

}
