/*
 * Implements the certificate Model as a direct pass-through: getCertificate returns the Observable
 * from RetrofitHelper.service.getCertificateData unchanged and adds no threading, mapping or error
 * handling of its own.
 */
package com.alrono.kangsaini.mvp.model

import com.alrono.kangsaini.base.BaseModel
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.CertificateContract
import com.alrono.kangsaini.mvp.model.bean.CertificateDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

class CertificateModel: BaseModel(), CertificateContract.Model {
    override fun getCertificate(): Observable<HttpResult<List<CertificateDataBean>>> {
        return RetrofitHelper.service.getCertificateData()
    }

}
