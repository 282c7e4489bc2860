/*
 * Models register RxJava Disposable subscriptions through addDisposable and get an onDetach
 * callback.
 */
package com.alrono.kangsaini.base

import io.reactivex.disposables.Disposable

interface IModel {
    fun addDisposable(disposable: Disposable)

    fun onDetach()
}
