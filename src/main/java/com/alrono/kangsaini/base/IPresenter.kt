/*
 * Contravariant in V, so an IPresenter<IView> can be used where IPresenter<SomeSubView> is
 * expected.
 */
package com.alrono.kangsaini.base

interface IPresenter<in V : IView> {
    //绑定View
    fun attachView(mView: V)

    //解绑View
    fun detachView()
}
