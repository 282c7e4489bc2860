/*
 * Declares a contract that reuses CertificateDataBean for a single item: the Model, given a string
 * param, emits one HttpResult-wrapped bean, and the View's showData receives that bean directly
 * rather than a list.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.CertificateDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface IntentionContract {

    interface Model : IModel {
        fun getCertificate(param :String): Observable<HttpResult<CertificateDataBean>>
    }

    interface View : IView{
        fun showData(data : CertificateDataBean)
    }

    interface Presenter : IPresenter<View>{
        fun getCertificate(param :String)
    }
}
