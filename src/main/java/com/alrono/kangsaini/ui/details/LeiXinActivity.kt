/*
 * Shows the activity_leixin layout and nothing more; every BaseActivity hook is empty, so no data
 * is loaded.
 */
package com.alrono.kangsaini.ui.details

import com.alrono.kangsaini.R
import com.alrono.kangsaini.base.BaseActivity

class LeiXinActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_leixin
    }

    override fun initData() {

    }

    override fun initView() {

    }

    override fun start() {
    }
}
