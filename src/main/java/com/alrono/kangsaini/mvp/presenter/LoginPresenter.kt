/*
 * Handles login by logging a fixed marker and sending phone and password through LoginModel. The
 * returned data goes to the view's loginSuccess.
 */
package com.alrono.kangsaini.mvp.presenter

import com.blankj.utilcode.util.LogUtils
import com.alrono.kangsaini.base.BasePresenter
import com.alrono.kangsaini.ext.ss
import com.alrono.kangsaini.mvp.contract.LoginContract
import com.alrono.kangsaini.mvp.model.LoginModel

class LoginPresenter : BasePresenter<LoginContract.Model, LoginContract.View>(), LoginContract.Presenter{
    override fun createModel(): LoginContract.Model {
        return LoginModel()
    }

    override fun login(phone: String, pass: String) {
        // Logs at info level before the request and runs even when mModel is null.
        LogUtils.i("走这里1111")
        // Phone and password are forwarded as given, and a null mView skips loginSuccess.
        mModel?.login(phone, pass)?.ss(mModel, mView ,true){
            mView?.loginSuccess(it.data)
        }
    }


}
