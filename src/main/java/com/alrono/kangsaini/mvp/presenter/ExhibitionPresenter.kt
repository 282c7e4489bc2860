package com.alrono.kangsaini.mvp.presenter

import com.alrono.kangsaini.base.BasePresenter
import com.alrono.kangsaini.ext.ss
import com.alrono.kangsaini.mvp.contract.ExhibitionContract
import com.alrono.kangsaini.mvp.model.ExhibitionModel

class ExhibitionPresenter : BasePresenter<ExhibitionContract.Model, ExhibitionContract.View>(), ExhibitionContract.Presenter{
    override fun createModel(): ExhibitionContract.Model? {
        return ExhibitionModel()
    }

    /**
     * page and size are forwarded unchecked along with token; a null mModel skips the request
     * entirely.
     */
    override fun getExhibition(token: String, page: Int, size:Int) {
        mModel?.getExhibition(token, page, size)?.ss(mModel, mView, true) {
            mView?.showData(it.data)
        }
    }
}
