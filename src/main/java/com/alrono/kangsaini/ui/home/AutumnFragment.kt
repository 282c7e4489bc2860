/*
 * Shows one product category's third-level entries in a vertical list and, when an entry is
 * tapped, pops up a centered dialog that lists that entry's child products horizontally.
 * getInstance stores the two ids in the arguments. initView reads them back, wires the list, the
 * tap handler and pull-to-refresh, then requests data through lazyLoad. The presenter answers
 * through showData, which refills mList in place so the adapter built over that same list sees the
 * new rows, then switches the status view to empty or content.
 */
package com.alrono.kangsaini.ui.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.liys.dialoglib.LDialog
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.AutumnAdapter
import com.alrono.kangsaini.adapter.AutumnInsideAdapter
import com.alrono.kangsaini.base.BaseMvpFragment
import com.alrono.kangsaini.mvp.contract.AutumnContract
import com.alrono.kangsaini.mvp.model.bean.AutumnDataBean
import com.alrono.kangsaini.mvp.model.bean.ProductThirdDataBean
import com.alrono.kangsaini.mvp.model.bean.ProductsBean
import com.alrono.kangsaini.mvp.presenter.AutumnPresenter
import kotlinx.android.synthetic.main.fragment_autumn.view.*

class AutumnFragment : BaseMvpFragment<AutumnContract.View, AutumnContract.Presenter>(), AutumnContract.View {


    // Recreated on every item tap and holds the most recently shown dialog, so its views can be
    // filled after show().
    var dialogProduct: LDialog? = null

    // The adapter is built over this same list, so it must be cleared and refilled rather than
    // reassigned.
    private val mList = mutableListOf<ProductThirdDataBean>()
    // Both ids default to empty when the argument is missing, and both are passed to the presenter
    // on every load.
    private var titleId: String = ""
    private var fatherId: String = ""


    // Null if the fragment has no activity at first access, which is why every use goes through a
    // safe call.
    private val mAdapter by lazy {
        activity?.let { AutumnAdapter(it, mList) }
    }

    override fun lazyLoad() {
        mLayoutStatusView?.showLoading()
        mPresenter?.getAutumn(fatherId, titleId)
    }

    override fun createPresenter(): AutumnContract.Presenter {
        return AutumnPresenter()
    }


    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = requireView().multiple_status_view
        // These keys must match the ones getInstance writes, spelled exactly as they are.
        titleId = arguments?.getString("TITILE_ID") ?: ""
        fatherId = arguments?.getString("FATHER_ID") ?: ""
        requireView().mAutumnRecyclerView.run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
            mAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
            mAdapter?.setOnItemClickListener { _, _, position ->
                dialogProduct = LDialog(activity!!, R.layout.dialog_product)
                // The dialog has no dim mask and a transparent background, is centered with
                // offsets 0 and 200, and measures 340 by 305 dp converted to pixels.
                dialogProduct!!.with()
                    .setMaskValue(0f)
                    .setGravity(Gravity.CENTER, 0, 200)
                    .setBgColor(resources.getColor(R.color.transparent))
                    .setWidthPX(ConvertUtils.dp2px(340f))
                    .setHeightPX(ConvertUtils.dp2px(305f))
                    .setAnimationsStyle(R.style.dialog_translate)
                    .show()

                dialogProduct?.getView<TextView>(R.id.tv_title)?.text = mList[position].name

                val mInsideRecyclerView =
                    dialogProduct?.getView<RecyclerView>(R.id.mWaterMicroAutumnInsideRecyclerView)
                // An entry with no children leaves the inner list without a layout manager or
                // adapter, so it stays empty. Otherwise the children scroll horizontally.
                if (mList[position].childClass.size > 0) {
                    mInsideRecyclerView?.layoutManager =
                        LinearLayoutManager(
                            context,
                            RecyclerView.HORIZONTAL,
                            false
                        )
                    mInsideRecyclerView?.adapter =
                        AutumnInsideAdapter(
                            context,
                            mList[position].childClass as MutableList<ProductsBean>
                        )
                }
                dialogProduct?.setCancelable(true)
            }
        }
        requireView().swipeHome.setOnRefreshListener {
            lazyLoad()
            // The refresh spinner is hidden at once, because lazyLoad's loading state on the
            // status view covers the wait.
            requireView().swipeHome.isRefreshing = false
        }
        lazyLoad()
    }

    override fun doReConnected() {
        // A retry runs only when nothing has been loaded, so a reconnect does not reload while
        // rows are already shown.
        if (mList.size == 0)
            super.doReConnected()
    }

    override fun showData(data: AutumnDataBean) {
        mList.clear()
        mList.addAll(data.thirdClass)
        mAdapter?.notifyDataSetChanged()
        // The status view is left untouched when no adapter could be built.
        if (mAdapter != null) {
            if (data.thirdClass.isEmpty())
                mLayoutStatusView?.showEmpty()
            else
                mLayoutStatusView?.showContent()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_autumn
    }

    companion object {
        /**
         * Stores id under TITILE_ID and fatherId under FATHER_ID, the keys initView reads back.
         */
        fun getInstance(id: String, fatherId: String): AutumnFragment {
            val fragment = AutumnFragment()
            val bundle = Bundle()
            bundle.putString("TITILE_ID", id)
            bundle.putString("FATHER_ID", fatherId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
