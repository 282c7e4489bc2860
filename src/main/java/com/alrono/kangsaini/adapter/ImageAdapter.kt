/*
 * Pages through image URLs as zoomable PhotoViews, forwarding any tap on an image to an optional
 * listener. Every page is rebuilt whenever the data set changes.
 */
package com.alrono.kangsaini.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.matisse.photoview.PhotoView

import java.util.UUID

class ImageAdapter(var imgs: MutableList<String>?) : PagerAdapter() {
    var listener: (() -> Unit)? = null
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        // A null list yields zero pages.
        return imgs?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = PhotoView(container.context)
        // The random UUID signature gives every load a new cache key, so Glide never reuses a
        // cached result; the override caps decoding at 720 by 1080.
        Glide.with(container.context)
                .load(imgs?.get(position))
                .override(720, 1080)
                .signature(ObjectKey(UUID.randomUUID().toString()))
                .centerInside()
                .into(imageView)
        imageView.setOnClickListener {
            listener?.invoke()
        }
        container.addView(imageView)
        return imageView
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so edits to imgs always show up.
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
