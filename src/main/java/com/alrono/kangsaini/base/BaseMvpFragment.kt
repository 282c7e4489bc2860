/*
 * Fragment side of MVP, tied to the view's lifetime rather than the fragment's: initView(view)
 * creates and attaches the presenter, and onDestroyView dismisses the dialog and detaches the
 * presenter, cancelling its requests. showError also switches the status view to its error page,
 * whose retry reaches doReConnected and so lazyLoad.
 */
package com.alrono.kangsaini.base

import android.app.ProgressDialog
import android.view.View
import com.alrono.kangsaini.ext.createLoadingDialog
import com.alrono.kangsaini.ext.dismissLoadingDialog
import com.blankj.utilcode.util.ToastUtils

abstract class BaseMvpFragment<V : IView, P : IPresenter<V>> : BaseFragment(), IView {

    protected var mPresenter: P? = null

    private var mLoadingDialog: ProgressDialog? = null

    protected abstract fun createPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun initView(view: View) {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    override fun onDestroyView() {
        dismissLoadingDialog(mLoadingDialog)
        mLoadingDialog = null
        // Detaching before super.onDestroyView disposes the requests, so no callback arrives after
        // the view's widgets are gone.
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }

    override fun showLoading() {
        if (mLoadingDialog == null) {
            // With no attached activity no dialog is made and nothing shows; the field stays null,
            // so the next call tries again.
            mLoadingDialog = activity?.let { createLoadingDialog(it) }
        }
        mLoadingDialog?.show()
    }

    override fun hideLoading() {
        dismissLoadingDialog(mLoadingDialog)
    }

    override fun showMsg(msg: String) {
        if (msg.isNotEmpty()) ToastUtils.showShort(msg)
    }

    override fun showDefaultMsg(msg: String) {
        if (msg.isNotEmpty()) ToastUtils.showShort(msg)
    }

    override fun showError(errorMsg: String) {
        // 请求失败时状态 View 显示错误页，点击重试走 doReConnected
        mLayoutStatusView?.showError()
        if (errorMsg.isNotEmpty()) ToastUtils.showShort(errorMsg)
    }
}
