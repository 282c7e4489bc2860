/*
 * Runs Retrofit observables on the io scheduler and delivers results on the main thread, in two
 * forms: ss reports through an MVP view and registers its subscription with the model so detaching
 * cancels it, while ss1 shows its own optional dialog on an activity and toasts. In both, a
 * response whose success is false shows its msg, and any error is logged and shown as the
 * network-error string. createLoadingDialog and dismissLoadingDialog are shared with the MVP base
 * classes.
 */
package com.alrono.kangsaini.ext

import android.app.Activity
import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.IModel
import com.alrono.kangsaini.base.IView
import com.alrono.kangsaini.mvp.model.bean.BaseBean
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 供 Presenter 使用：请求交给 model 管理，加载框与提示交给 view。
 * onSuccess 只在返回的 success 为 true 时调用。
 */
fun <T : BaseBean> Observable<T>.ss(
    model: IModel?,
    view: IView?,
    isShowLoading: Boolean = true,
    onSuccess: (T) -> Unit
) {
    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onSubscribe(d: Disposable) {
                // Registering here lets model.onDetach dispose the request; with a null model the
                // request is not tracked.
                model?.addDisposable(d)
                if (isShowLoading) view?.showLoading()
            }

            override fun onNext(t: T) {
                // hideLoading runs here and again in onComplete; the base views' version returns
                // when the dialog is no longer showing, so the second call does nothing.
                if (isShowLoading) view?.hideLoading()
                if (t.success) {
                    onSuccess(t)
                } else {
                    view?.showDefaultMsg(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                LogUtils.e(e)
                if (isShowLoading) view?.hideLoading()
                // The throwable's own message is only logged; the user sees the fixed
                // network-error string.
                view?.showError(App.context.getString(R.string.http_network_error))
            }

            override fun onComplete() {
                if (isShowLoading) view?.hideLoading()
            }
        })
}

/**
 * 不经过 Presenter 的请求；isLoading 为 true 时在当前页面上显示加载框。
 */
fun <T : BaseBean> Observable<T>.ss1(isLoading: Boolean = false, onSuccess: (T) -> Unit) {
    // The dialog, if any, goes on whichever activity is on top at call time; no model keeps this
    // subscription, so leaving the screen does not cancel it.
    request(this, ActivityUtils.getTopActivity(), isLoading, onSuccess)
}

/**
 * Activity 内的写法：ss1(observable, isShowDiaLog) { }
 */
fun <T : BaseBean> Activity.ss1(observable: Observable<T>, isShowDiaLog: Boolean = false, onSuccess: (T) -> Unit) {
    request(observable, this, isShowDiaLog, onSuccess)
}

/**
 * Fragment 内的写法：ss1(observable, isShowDiaLog) { }
 */
fun <T : BaseBean> Fragment.ss1(observable: Observable<T>, isShowDiaLog: Boolean = false, onSuccess: (T) -> Unit) {
    // A fragment with no activity passes null: no dialog is shown, but the request still runs.
    request(observable, activity, isShowDiaLog, onSuccess)
}

private fun <T : BaseBean> request(
    observable: Observable<T>,
    activity: Activity?,
    isLoading: Boolean,
    onSuccess: (T) -> Unit
) {
    // With isLoading false or no activity the dialog is null, and the later dismiss calls return
    // at once.
    val dialog = if (isLoading) activity?.let { createLoadingDialog(it) } else null
    dialog?.show()
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            dismissLoadingDialog(dialog)
            if (it.success) {
                onSuccess(it)
            } else {
                showToast(it.msg)
            }
        }, {
            LogUtils.e(it)
            dismissLoadingDialog(dialog)
            showToast(App.context.getString(R.string.http_network_error))
        })
}

/**
 * 加载框；页面已在关闭时返回 null。
 */
internal fun createLoadingDialog(activity: Activity): ProgressDialog? {
    // Returns null rather than building a dialog on a finishing or destroyed activity, where it
    // could not be shown.
    if (activity.isFinishing || activity.isDestroyed) return null
    return ProgressDialog(activity).apply {
        setMessage(activity.getString(R.string.http_loading))
        setCanceledOnTouchOutside(false)
    }
}

internal fun dismissLoadingDialog(dialog: ProgressDialog?) {
    // Returns quietly for null or a dialog not showing, so callers may dismiss more than once.
    if (dialog == null || !dialog.isShowing) return
    val owner = dialog.ownerActivity
    // A dialog whose owner activity is already destroyed is left alone rather than dismissed.
    if (owner != null && owner.isDestroyed) return
    dialog.dismiss()
}

private fun showToast(msg: String?) {
    if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
}
