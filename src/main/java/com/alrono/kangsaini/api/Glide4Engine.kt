/*
 * Gives the Matisse picker a Glide thumbnail loader: each image is decoded as a bitmap, sized to
 * resize by resize, center-cropped to fill that square, with the placeholder shown until it loads.
 */
package com.alrono.kangsaini.api

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.matisse.engine.ImageEngine

/**
 * Matisse 选图时用 Glide 加载图片
 */
class Glide4Engine : ImageEngine {

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(resize, resize)
                    .placeholder(placeholder)
                    .centerCrop()
            )
            .into(imageView)
    }
}
