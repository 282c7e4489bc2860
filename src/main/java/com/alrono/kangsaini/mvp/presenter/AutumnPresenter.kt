/*
 * Requests data for a parent class id and a class id through the model that createModel supplies,
 * then passes the result's data to the view's showData.
 */
package com.alrono.kangsaini.mvp.presenter

import com.alrono.kangsaini.base.BasePresenter
import com.alrono.kangsaini.ext.ss
import com.alrono.kangsaini.mvp.contract.AutumnContract
import com.alrono.kangsaini.mvp.model.AutumnModel

class AutumnPresenter : BasePresenter<AutumnContract.Model, AutumnContract.View>(), AutumnContract.Presenter {
    override fun createModel(): AutumnContract.Model? {
        return AutumnModel()
    }

    override fun getAutumn(fclassId: String, classId: String) {
        // A null mModel means no request is made; both ids are forwarded unchanged.
        mModel?.getAutumn(fclassId, classId)?.ss(mModel, mView, true) {
            mView?.showData(it.data)
        }
    }
}
