/*
 * Each attachView builds a fresh model; detachView cancels that model's requests and drops both
 * references, so mView and mModel are null between a detach and the next attach.
 */
package com.alrono.kangsaini.base

abstract class BasePresenter<M : IModel, V : IView> : IPresenter<V> {

    protected var mModel: M? = null

    protected var mView: V? = null

    protected abstract fun createModel(): M?

    override fun attachView(mView: V) {
        this.mView = mView
        mModel = createModel()
    }

    override fun detachView() {
        mModel?.onDetach()
        mModel = null
        mView = null
    }
}
