package com.alrono.kangsaini.mvp.model

import com.alrono.kangsaini.base.BaseModel
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.ExhibitionContract
import com.alrono.kangsaini.mvp.model.bean.ExhibitionDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

class ExhibitionModel : BaseModel(), ExhibitionContract.Model {
    /**
     * Forwards token, page and size in order; no schedulers are applied, so the caller decides
     * threading.
     */
    override fun getExhibition(token: String,page :Int,size :Int): Observable<HttpResult<List<ExhibitionDataBean>>> {
        return RetrofitHelper.service.getExhibitionData(token,page,size)
    }

}
