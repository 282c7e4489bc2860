/*
 * Declares a news contract that reuses AutumnDataBean as its payload; unlike AutumnContract it
 * takes a single param string, which the Presenter and Model share, and the result goes to the
 * View's showData.
 */
package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.AutumnDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface NewsContract {

    interface Model : IModel {
        fun getAutumn(param: String): Observable<HttpResult<AutumnDataBean>>
    }

    interface View : IView{
        fun showData(data : AutumnDataBean)
    }

    interface Presenter : IPresenter<View>{
        fun getAutumn(param: String)
    }
}
