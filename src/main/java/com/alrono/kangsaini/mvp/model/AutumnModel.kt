/*
 * Implements the autumn Model by passing fclassId and classId, in that order, to
 * RetrofitHelper.service.getAutumnData and returning its Observable as is, with no schedulers, so
 * the subscriber chooses the threads.
 */
package com.alrono.kangsaini.mvp.model

import com.alrono.kangsaini.base.BaseModel
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.AutumnContract
import com.alrono.kangsaini.mvp.model.bean.AutumnDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

class AutumnModel : BaseModel(), AutumnContract.Model {
    override fun getAutumn(fclassId :String,classId:String): Observable<HttpResult<AutumnDataBean>> {
        return RetrofitHelper.service.getAutumnData(fclassId,classId)
    }

}
