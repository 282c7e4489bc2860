/*
 * Loads certificate data through CertificateModel with no arguments and hands the data field of
 * the result to the view's showData once the ss lambda runs.
 */
package com.alrono.kangsaini.mvp.presenter

import com.alrono.kangsaini.base.BasePresenter
import com.alrono.kangsaini.ext.ss
import com.alrono.kangsaini.mvp.contract.CertificateContract
import com.alrono.kangsaini.mvp.model.CertificateModel

class CertificatePresenter :
    BasePresenter<CertificateContract.Model, CertificateContract.View>(),
    CertificateContract.Presenter {
    override fun createModel(): CertificateContract.Model? {
        return CertificateModel()
    }

    override fun getCertificate() {
        // If mView is null when the lambda runs, the data is dropped rather than shown.
        mModel?.getCertificate()?.ss(mModel, mView, true) {
            mView?.showData(it.data)
        }
    }
}
