/*
 * Implements the company Model by forwarding curPage and pageSize unchanged to
 * RetrofitHelper.service.getCompanyData; the returned Observable has no schedulers or transforms
 * applied here, so threading is left to the caller.
 */
package com.alrono.kangsaini.mvp.model

import com.alrono.kangsaini.base.BaseModel
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.contract.CompanyContract
import com.alrono.kangsaini.mvp.model.bean.CompanyDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

class CompanyModel : BaseModel(), CompanyContract.Model {
    override fun getCompany(curPage: Int, pageSize: Int): Observable<HttpResult<List<CompanyDataBean>>> {
        return RetrofitHelper.service.getCompanyData(curPage,pageSize)
    }
}
