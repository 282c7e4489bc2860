/*
 * Gives fragments one-time lazy loading: lazyLoad runs once the fragment is resumed, visible to
 * the user and not hidden, whichever of onResume, onHiddenChanged or setUserVisibleHint makes that
 * true last. isLoaded stops a second call until the view is destroyed, which resets it so a
 * recreated view loads again. The status view's retry goes to doReConnected, which reloads by
 * default.
 */
package com.alrono.kangsaini.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.classic.common.MultipleStatusView

abstract class BaseFragment : Fragment() {

    /**
     * 多种状态的 View，由子类在 initView 中赋值；点击重试时调用 doReConnected
     */
    protected var mLayoutStatusView: MultipleStatusView? = null

    /**
     * 当前视图是否已加载过数据
     */
    private var isLoaded = false

    /**
     * 布局文件 id
     */
    protected abstract fun attachLayoutRes(): Int

    /**
     * 初始化 View
     */
    abstract fun initView(view: View)

    /**
     * 懒加载：Fragment 第一次显示给用户时调用
     */
    abstract fun lazyLoad()

    /**
     * 状态 View 的重试
     */
    open fun doReConnected() {
        // Retry skips the isLoaded check, so it reloads every time.
        lazyLoad()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(attachLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Set after initView because subclasses assign mLayoutStatusView there; if it stays null
        // there is no retry.
        mLayoutStatusView?.setOnRetryClickListener(View.OnClickListener { doReConnected() })
    }

    override fun onResume() {
        super.onResume()
        tryLazyLoad()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers tabs switched with hide and show, as MainActivity does, where no new onResume
        // comes.
        if (!hidden) tryLazyLoad()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) tryLazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    @Suppress("DEPRECATION")
    private fun tryLazyLoad() {
        // isLoaded is set before lazyLoad, so a call triggered from inside lazyLoad does not load
        // twice.
        if (!isLoaded && isResumed && userVisibleHint && !isHidden) {
            isLoaded = true
            lazyLoad()
        }
    }
}
