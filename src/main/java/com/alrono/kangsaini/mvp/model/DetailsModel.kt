/*
 * Implements the product details Model by handing param straight to
 * RetrofitHelper.service.getDetailsData and returning that Observable as is, with no schedulers,
 * mapping or error handling added.
 */
package com.alrono.kangsaini.mvp.model

import com.alrono.kangsaini.base.BaseModel
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.ProductDetailsContract
import com.alrono.kangsaini.mvp.model.bean.DetailsDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

class DetailsModel : BaseModel(), ProductDetailsContract.Model {

    override fun getDetails(param: String): Observable<HttpResult<DetailsDataBean>> {
        return RetrofitHelper.service.getDetailsData(param)
    }

}
