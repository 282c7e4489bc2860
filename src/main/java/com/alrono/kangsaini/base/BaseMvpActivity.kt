/*
 * Activity side of MVP: initView creates the presenter and attaches this activity as its view,
 * onDestroy tears both down, and the IView methods turn presenter calls into one reused loading
 * dialog and short toasts. A subclass overriding initView must call super or it has no presenter.
 */
package com.alrono.kangsaini.base

import android.app.ProgressDialog
import com.alrono.kangsaini.ext.createLoadingDialog
import com.alrono.kangsaini.ext.dismissLoadingDialog
import com.blankj.utilcode.util.ToastUtils

abstract class BaseMvpActivity<V : IView, P : IPresenter<V>> : BaseActivity(), IView {

    protected var mPresenter: P? = null

    private var mLoadingDialog: ProgressDialog? = null

    protected abstract fun createPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    /**
     * Detaching the presenter also clears the model's disposables, so requests still running are
     * cancelled.
     */
    override fun onDestroy() {
        dismissLoadingDialog(mLoadingDialog)
        mLoadingDialog = null
        super.onDestroy()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun showLoading() {
        // One dialog is built and reused; createLoadingDialog returns null for a finishing
        // activity, and then nothing is shown.
        if (mLoadingDialog == null) {
            mLoadingDialog = createLoadingDialog(this)
        }
        mLoadingDialog?.show()
    }

    override fun hideLoading() {
        dismissLoadingDialog(mLoadingDialog)
    }

    override fun showMsg(msg: String) {
        // Empty messages show no toast.
        if (msg.isNotEmpty()) ToastUtils.showShort(msg)
    }

    override fun showDefaultMsg(msg: String) {
        if (msg.isNotEmpty()) ToastUtils.showShort(msg)
    }

    override fun showError(errorMsg: String) {
        if (errorMsg.isNotEmpty()) ToastUtils.showShort(errorMsg)
    }
}
