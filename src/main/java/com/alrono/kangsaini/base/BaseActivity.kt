/*
 * Fixes the setup order of every screen: onCreate sets the layout from attachLayoutRes, then calls
 * initView, initData and start in that order, so start can rely on what the first two prepared.
 */
package com.alrono.kangsaini.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.classic.common.MultipleStatusView

abstract class BaseActivity : AppCompatActivity() {

    /**
     * 多种状态的 View（加载中、空、内容），由子类在 initView 中赋值
     */
    protected var mLayoutStatusView: MultipleStatusView? = null

    /**
     * 布局文件 id
     */
    protected abstract fun attachLayoutRes(): Int

    /**
     * 初始化 View
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 开始请求，在 initView 与 initData 之后
     */
    abstract fun start()

    /**
     * 是否使用 EventBus；注册与注销由子类自己完成
     */
    open fun useEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView so that subclasses' synthetic view lookups find
        // their views.
        setContentView(attachLayoutRes())
        initView()
        initData()
        start()
    }
}
