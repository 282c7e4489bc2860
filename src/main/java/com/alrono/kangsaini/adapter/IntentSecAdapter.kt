/*
 * Binds a product's intention entries in two layouts. A color row lists only the colors whose
 * count is above zero, using a nested ColorAddAdapter, and shows an add prompt instead when none
 * qualify. A quantity row drives an AmountView3 stepper from wantedItemsBean.count. Each real
 * change posts a ModifyIntentionEvent on the default EventBus, carrying the bean, the product id
 * and 1, and then writes the new amount back into the bean, so the item list itself holds the
 * edited state.
 */
package com.alrono.kangsaini.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R
import com.alrono.kangsaini.bean.MultipleItem
import com.alrono.kangsaini.event.ModifyIntentionEvent
import com.alrono.kangsaini.mvp.model.bean.ColorsDetailBean
import com.alrono.kangsaini.utils.ImageLoader
import com.alrono.kangsaini.widget.AmountView3

import org.greenrobot.eventbus.EventBus

class IntentSecAdapter(data: MutableList<MultipleItem>, proId: String) : BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder>(data) {
    /**
     * The product id sent with every ModifyIntentionEvent from this adapter.
     */
    private var mId: String = proId

    init {
        addItemType(MultipleItem.FIRST_TYPE, R.layout.item_intention_first)
        addItemType(MultipleItem.SECOND_TYPE, R.layout.item_intention_second)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleItem) {
        when (helper.itemViewType) {
            MultipleItem.FIRST_TYPE -> {
                helper.setText(R.id.mTvIntentionType, App.context.getString(R.string.wish_text3) + item.wantedItemsBean.typeName)
                ImageLoader.load(App.context, item.wantedItemsBean.imgUrl, helper.getView<ImageView>(R.id.mIvPhoto))
                val mTvAddColor = helper.getView<TextView>(R.id.mTvAddColor)
                // Type 3 gets a different add-color prompt text from every other type.
                if (item.wantedItemsBean.type == 3) {
                    mTvAddColor.text = App.context.getString(R.string.intention_xin_text12)
                } else {
                    mTvAddColor.text = App.context.getString(R.string.intention_text12)
                }
                val mColorRecyclerView = helper.getView<RecyclerView>(R.id.mColorRecyclerView)
                // Keep the parent from intercepting touches while the color list is being dragged
                mColorRecyclerView.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> v.parent.requestDisallowInterceptTouchEvent(true)
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    false
                }
                // Worked case: counts [0, 2, 0] leave one color, so the list shows and the prompt
                // hides, while all-zero counts show the prompt instead. When colorsDetail is null,
                // neither visibility is set here.
                if (item.wantedItemsBean.colorsDetail != null) {
                    val list = mutableListOf<ColorsDetailBean>()
                    item.wantedItemsBean.colorsDetail.forEach {
                        if (it.count > 0) {
                            list.add(it)
                        }
                    }
                    if (list.size == 0) {
                        mTvAddColor.visibility = View.VISIBLE
                        mColorRecyclerView.visibility = View.GONE
                    } else {
                        mTvAddColor.visibility = View.GONE
                        mColorRecyclerView.visibility = View.VISIBLE
                    }
                }
                mColorRecyclerView.layoutManager = LinearLayoutManager(App.context)
                // The same count filter is rebuilt for the adapter, which is attached only when
                // colorsDetail is non-null.
                val list = mutableListOf<ColorsDetailBean>()
                val colorsDetail = item.wantedItemsBean.colorsDetail
                if (colorsDetail != null) {
                    colorsDetail.forEach {
                        if (it.count > 0) {
                            list.add(it)
                        }
                    }

                    val colorAddAdapter = ColorAddAdapter(list, item.wantedItemsBean.type)
                    mColorRecyclerView.adapter = colorAddAdapter
                    // Registers mTvNum for child-click callbacks inside ColorAddAdapter; no
                    // handler for them is set in this method.
                    colorAddAdapter.addChildClickViewIds(R.id.mTvNum)
                }
            }
            MultipleItem.SECOND_TYPE -> {
                // Type 1 uses one unit label, and every other type uses a second label.
                when (item.wantedItemsBean.type) {
                    1 -> helper.setText(R.id.mTvUnit, App.context.getString(R.string.intention_text18))
                    else -> helper.setText(R.id.mTvUnit, App.context.getString(R.string.intention_text19))
                }
                helper.setText(R.id.mTvIntentionType2, App.context.getString(R.string.wish_text3) + item.wantedItemsBean.typeName)
                ImageLoader.load(App.context, item.wantedItemsBean.imgUrl, helper.getView<ImageView>(R.id.mIvNews))
                val view = helper.getView<AmountView3>(R.id.mTvSekaNum)
                // The initial amount is applied through a post on mTvColor, so it runs after this
                // bind returns and after the listener below is attached; if setAmount reports
                // through that listener, the equal count sends no event.
                helper.getView<View>(R.id.mTvColor).post {
                    view.setAmount(item.wantedItemsBean.count)
                }
                view.setOnAmountChangeListener(object : AmountView3.OnAmountChangeListener {
                    override fun onAmountChange(view: View, amount: Int) {
                        // Worked case: count 3 stepped to 4 queues a post, then sets count to 4,
                        // so by the time the event runs it carries a bean already holding 4. An
                        // unchanged amount sends nothing.
                        if (item.wantedItemsBean.count != amount) {
                            helper.getView<View>(R.id.mTvColor).post {
                                EventBus.getDefault().post(ModifyIntentionEvent(item.wantedItemsBean, mId, 1))
                            }
                        }
                        item.wantedItemsBean.count = amount
                    }
                })
                // The empty listener makes the stepper clickable, so taps on it are consumed there
                // rather than reaching the row.
                view.setOnClickListener {
                }
            }
        }

    }

}
