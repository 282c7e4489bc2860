/*
 * Drives the home screen with two separate requests through HomeFragmentModel: one for home
 * content, keyed by a string parameter, and one for the banner. Each request sends its own data to
 * a matching view method.
 */
package com.alrono.kangsaini.mvp.presenter

import com.alrono.kangsaini.base.BasePresenter
import com.alrono.kangsaini.ext.ss
import com.alrono.kangsaini.mvp.contract.HomeFragmentContract
import com.alrono.kangsaini.mvp.model.HomeFragmentModel

class HomeFragmentPresenter : BasePresenter<HomeFragmentContract.Model, HomeFragmentContract.View>(), HomeFragmentContract.Presenter{

    /**
     * Returns a non-null model, which narrows the nullable type the other presenters declare.
     */
    override fun createModel(): HomeFragmentContract.Model {
        return HomeFragmentModel()
    }

    override fun getHomeData(param: String) {
        // Passes false as the third ss argument, as getHomeBanner does, where the other presenters
        // pass true.
        mModel?.getHomeData(param)?.ss(mModel, mView, false) {
            mView?.showHomeData(it.data)
        }
    }

    /**
     * Runs independently of getHomeData, so the two results can reach the view in either order.
     */
    override fun getHomeBanner() {
        mModel?.getHomeBanner()?.ss(mModel, mView, false) {
            mView?.showHomeBanner(it.data)
        }
    }
}
