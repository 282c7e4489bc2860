/*
 * Loads certificate images from the presenter each time the fragment starts and shows them in a
 * two-column grid. Tapping one opens a preview of all the images, starting at the tapped one.
 * lazyLoad does nothing here, so onStart is the only load trigger.
 */
package com.alrono.kangsaini.ui.home

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.CertificateAdapter
import com.alrono.kangsaini.base.BaseMvpFragment
import com.alrono.kangsaini.mvp.contract.CertificateContract
import com.alrono.kangsaini.mvp.model.bean.CertificateDataBean
import com.alrono.kangsaini.mvp.presenter.CertificatePresenter
import com.alrono.kangsaini.widget.PreviewImageDialog
import kotlinx.android.synthetic.main.fragment_certification.view.*

class CertificateFragment : BaseMvpFragment<CertificateContract.View, CertificateContract.Presenter>(),
    CertificateContract.View {

    // The adapter is built over this list by reference, and showData refills it in place.
    private val mList: MutableList<CertificateDataBean> = mutableListOf()

    private val mAdapter by lazy {
        activity?.let { CertificateAdapter(it, mList) }
    }

    override fun createPresenter(): CertificateContract.Presenter {
        return CertificatePresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun lazyLoad() {
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.getCertificate()
    }

    override fun showData(data: List<CertificateDataBean>) {
        // onStart reloads the data each time, so drop the previous items first
        mList.clear()
        mList.addAll(data)
        // The layout manager and adapter are reassigned on every delivery, so repeated starts
        // rebuild the grid over the same list.
        requireView().mCertifitionDiscreteScrollView.apply {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = mAdapter
        }
        // The URL list is built at tap time from the current mList, so positions line up with the
        // grid. For example, tapping the third of five certificates opens the preview at index 2.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val mUrlList: MutableList<String> = mutableListOf()
            mList.forEach {
                mUrlList.add(it.imgUrl)
            }
            PreviewImageDialog.showDialog(activity!!.supportFragmentManager,mUrlList,position)
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_certification
    }
}
