/*
 * Loads an image URL into an ImageView through Glide, or shows only the placeholder when no-photo
 * mode is on and the device is off Wi-Fi.
 */
package com.alrono.kangsaini.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.alrono.kangsaini.App
import com.alrono.kangsaini.R

object ImageLoader {

    /**
     * Worked out once, when the object is first used, so later changes in the setting or the
     * network are not seen.
     */
    private val isLoadImage = !SettingUtil.isNoPhotoMode || NetWorkUtil.isWifi(App.context)

    fun load(context: Context?, url: String, iv: ImageView) {
        // clear cancels any earlier request for this view. A null context throws here.
        Glide.with(context!!).clear(iv)
        // In no-photo mode off Wi-Fi only the placeholder is shown.
        if (!isLoadImage) {
            iv.setImageResource(R.drawable.bg_placeholder)
            return
        }
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.bg_placeholder)
        Glide.with(context).load(url)
            .transition(DrawableTransitionOptions().crossFade())
            .apply(options).into(iv)

    }
}
