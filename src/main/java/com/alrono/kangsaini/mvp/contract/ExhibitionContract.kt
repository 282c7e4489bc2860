package com.alrono.kangsaini.mvp.contract

import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IPresenter
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.ExhibitionDataBean
import com.alrono.kangsaini.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface ExhibitionContract {

    interface Model : IModel {
        /**
         * The token comes first, then page and page size.
         */
        fun getExhibition(token : String,page :Int,size :Int): Observable<HttpResult<List<ExhibitionDataBean>>>

    }

    interface View : IView{
        fun showData(data : List<ExhibitionDataBean>)

    }

    interface Presenter : IPresenter<View>{
        /**
         * Same three arguments in the same order as the model.
         */
        fun getExhibition(token : String,page :Int,size :Int)
    }
}
