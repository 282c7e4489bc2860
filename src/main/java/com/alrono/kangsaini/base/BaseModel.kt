/*
 * Keeps the subscriptions of one model's requests so all can be cancelled together when the
 * presenter detaches; clear disposes them and leaves the container usable for new ones.
 */
package com.alrono.kangsaini.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseModel : IModel {

    private val mCompositeDisposable = CompositeDisposable()

    override fun addDisposable(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    /**
     * Cancels every request still running for this model.
     */
    override fun onDetach() {
        mCompositeDisposable.clear()
    }
}
