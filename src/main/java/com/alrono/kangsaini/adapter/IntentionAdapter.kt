/*
 * Binds each IntentionDataBean as a row that shows its product name above a nested vertical list
 * of its wanted items. convert wraps every wanted item in a MultipleItem, gives the list to a new
 * IntentSecAdapter, and sends that adapter's child clicks to the OnClick set through setOnclick.
 * Each callback gets the outer row's item and the position inside the nested list. Until
 * setOnclick is called, child clicks do nothing, and delete clicks remove no row.
 */
package com.alrono.kangsaini.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.bean.MultipleItem
import com.alrono.kangsaini.mvp.model.bean.IntentionDataBean
import com.alrono.kangsaini.mvp.model.bean.WantedItemsBean

class IntentionAdapter(
    context: Context,
    datas: MutableList<IntentionDataBean>
) : BaseQuickAdapter<IntentionDataBean, BaseViewHolder>(R.layout.item_intention, datas) {

    /**
     * Null until setOnclick runs; every click branch checks it first.
     */
    private var onClick: OnClick? = null


    override fun convert(holder: BaseViewHolder, item: IntentionDataBean) {

        holder.setText(R.id.mTv, item.proName)

        var mRv = holder.getView<RecyclerView>(R.id.mRvIntetionContent)


        var list: List<WantedItemsBean>? = item.wantedItems
        // When wantedItems is null, this call sets no layout manager or adapter on the nested
        // list.
        if (list != null) {

            // types 1 and 2 use view type 2, everything else view type 1
            val reList = mutableListOf<MultipleItem>()
            // Example: types 1, 3, 2 give SECOND_TYPE, FIRST_TYPE, SECOND_TYPE, in the same order
            // as the source list.
            for (i in list) {
                if (i.type == 1 || i.type == 2) {
                    reList.add(
                        MultipleItem(
                            MultipleItem.SECOND_TYPE,
                            i
                        )
                    )
                } else {
                    reList.add(
                        MultipleItem(
                            MultipleItem.FIRST_TYPE,
                            i
                        )
                    )
                }
            }

            // The nested list gets a new layout manager and a new adapter each time this row is
            // bound.
            mRv.layoutManager = LinearLayoutManager(App.context, LinearLayoutManager.VERTICAL, false)
            val intentSecAdapter = IntentSecAdapter(reList, item.proId)
            mRv.adapter = intentSecAdapter
            // Only clicks on views with these ids reach the child click listener below.
            intentSecAdapter.addChildClickViewIds(
                R.id.mTvAddContinue,
                R.id.mTvAddColor,
                R.id.mTvAddColorNum,
                R.id.mTvJianColorNum,
                R.id.mTvDelectContinue,
                R.id.mTvDelectContinue2
            )
            // position is the index within reList, not within this outer adapter, so callbacks get
            // the nested row's index.
            intentSecAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.mTvAddContinue -> {
                        if (onClick != null) {
                            onClick!!.onAddIntention(item, position)
                        }
                    }
                    // The three color ids all call onSelect with the same arguments, so the
                    // callback cannot tell them apart.
                    R.id.mTvAddColor -> {
                        if (onClick != null) {
                            onClick!!.onSelect(item, position)
                        }
                    }
                    R.id.mTvAddColorNum -> {
                        if (onClick != null) {
                            onClick!!.onSelect(item, position)
                        }
                    }
                    R.id.mTvJianColorNum -> {
                        if (onClick != null) {
                            onClick!!.onSelect(item, position)
                        }
                    }
                    R.id.mTvDelectContinue -> {
                        // delect is called before removeAt, so the callback sees the index while
                        // the row is still present; removeAt then shifts later rows up by one.
                        if (onClick != null) {
                            onClick!!.delect(item, position)
                            intentSecAdapter.removeAt(position)
                        }
                    }
                    R.id.mTvDelectContinue2 -> {
                        if (onClick != null) {
                            onClick!!.delect(item, position)
                            intentSecAdapter.removeAt(position)
                        }
                    }


                }
            }
        }
    }


    /**
     * Every callback receives the outer IntentionDataBean and an index within its nested list.
     */
    interface OnClick {
        fun onSelect(item: IntentionDataBean, pos: Int)

        fun onSelectSeka(item: IntentionDataBean, pos: Int)

        fun delect(item: IntentionDataBean, pos: Int)

        fun onAddIntention(item: IntentionDataBean, pos: Int)
    }

    fun setOnclick(onClick: OnClick) {
        this.onClick = onClick
    }
}
