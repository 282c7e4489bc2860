/*
 * Fetches one page of company entries through CompanyModel and forwards the result's data to the
 * view's showCompany, with mModel and mView inherited from BasePresenter.
 */
package com.alrono.kangsaini.mvp.presenter

import com.alrono.kangsaini.base.BasePresenter
import com.alrono.kangsaini.ext.ss
import com.alrono.kangsaini.mvp.contract.CompanyContract
import com.alrono.kangsaini.mvp.model.CompanyModel

class CompanyPresenter : BasePresenter<CompanyContract.Model, CompanyContract.View>(), CompanyContract.Presenter{
    override fun createModel(): CompanyContract.Model? {
        return CompanyModel()
    }

    override fun getCompany(curPage: Int, pageSize: Int) {
        // curPage and pageSize are passed on without checks, so range rules rest with the model.
        mModel?.getCompany(curPage, pageSize)?.ss(mModel, mView, true) {
            mView?.showCompany(it.data)
        }
    }
}
