/*
 * Declares the certificate list contract: the Model takes no arguments and emits an HttpResult
 * holding a list, the Presenter mirrors it with a trigger that returns nothing, and the View's
 * showData receives the list itself.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.CertificateDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface CertificateContract {

    interface Model : IModel {
        fun getCertificate(): Observable<HttpResult<List<CertificateDataBean>>>
    }

    interface View : IView{
        fun showData(data : List<CertificateDataBean>)

    }

    interface Presenter : IPresenter<View>{
        fun getCertificate()
    }
}
