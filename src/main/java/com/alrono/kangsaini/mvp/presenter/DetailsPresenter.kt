/*
 * Requests product details for a single string parameter through DetailsModel and gives the
 * result's data to the view's showData.
 */
package com.alrono.kangsaini.mvp.presenter

import com.alrono.kangsaini.base.BasePresenter
import com.alrono.kangsaini.ext.ss
import com.alrono.kangsaini.mvp.contract.ProductDetailsContract
import com.alrono.kangsaini.mvp.model.DetailsModel

class DetailsPresenter :
    BasePresenter<ProductDetailsContract.Model, ProductDetailsContract.View>(),
    ProductDetailsContract.Presenter {
    override fun createModel(): ProductDetailsContract.Model? {
        return DetailsModel()
    }

    override fun getDetails(param: String) {
        // Both mModel and mView are null-checked, so a missing model skips the request and a
        // missing view skips the update.
        mModel?.getDetails(param)?.ss(mModel, mView, true) {
            mView?.showData(it.data)
        }
    }
}
