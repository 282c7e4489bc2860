/*
 * Declares the paged company list contract, where the Presenter and Model share the same curPage
 * and pageSize parameters; the Model wraps the list in HttpResult inside an Observable, while the
 * View's showCompany receives the bare list.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.CompanyDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface CompanyContract {

    interface Model : IModel{
        fun getCompany(curPage :Int,pageSize:Int):Observable<HttpResult<List<CompanyDataBean>>>
    }

    interface View :IView{
        fun showCompany(data: List<CompanyDataBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getCompany(curPage :Int,pageSize:Int)
    }
}
