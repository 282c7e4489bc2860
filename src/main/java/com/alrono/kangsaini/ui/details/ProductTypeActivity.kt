/*
 * Lists the products of one class. initView reads the CLASS_ID and CLASS_TYPE extras and wires up
 * the list, then start fetches the class through RetrofitHelper using ss1 and fills the header
 * image, title and product list. Tapping a product opens ExhibitionOrderActivity when the type is
 * Constant.CLASS_SCAN, and ProductDetailsActivity otherwise, passing the product id as PRODUCT_ID
 * either way.
 */
package com.alrono.kangsaini.ui.details

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.ClassTypeAdapter
import com.alrono.kangsaini.base.BaseActivity
import com.alrono.kangsaini.constant.Constant
import com.alrono.kangsaini.ext.ss1
import com.alrono.kangsaini.http.RetrofitHelper
import com.alrono.kangsaini.mvp.model.bean.ProductsDataBean
import com.alrono.kangsaini.utils.ImageLoader
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_product_type.*

class ProductTypeActivity : BaseActivity() {

    private var classId = ""
    // This initial value is replaced in initView; a missing extra there yields 0, not
    // CLASS_PRODUCT.
    private var classType = Constant.CLASS_PRODUCT
    private val mList = mutableListOf<ProductsDataBean>()
    override fun initData() {
    }

    override fun initView() {
        mTitleBar.setStatusBarTextColor(true)
        // A missing CLASS_ID extra makes this non-null assignment throw.
        classId = intent.getStringExtra("CLASS_ID")
        classType = intent.getIntExtra("CLASS_TYPE", 0)

        mRvProType.layoutManager = LinearLayoutManager(this)
        mRvProType.adapter = mAdapter
        mAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (classType == Constant.CLASS_SCAN) {
                startActivity(
                    Intent(this@ProductTypeActivity, ExhibitionOrderActivity::class.java).putExtra(
                        "PRODUCT_ID",
                        mList[position].id
                    )
                )
            } else {
                startActivity(
                    Intent(
                        this,
                        ProductDetailsActivity::class.java
                    ).putExtra("PRODUCT_ID", mList[position].id)
                )
            }

        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_product_type
    }

    // Created lazily on first use in initView; it shares mList, so addAll plus
    // notifyDataSetChanged updates the rows.
    private val mAdapter: ClassTypeAdapter by lazy {
        ClassTypeAdapter(
            this,
            mList
        )
    }

    override fun start() {
        ss1(RetrofitHelper.service.getClassType(classId), true) {
            // A response with null data leaves the screen unchanged.
            it.data?.let {
                mList.addAll(it.products)
                ImageLoader.load(this, it.imgUrl, mIvPic)
                mTitleBar.mMainTitle.text = it.name
                mAdapter?.notifyDataSetChanged()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
