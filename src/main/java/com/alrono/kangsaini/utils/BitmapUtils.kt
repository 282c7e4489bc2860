/*
 * Turns a bitmap into a compact Base64 JPEG string, scaling it down only when its longer side is
 * above maxSize.
 */
package com.alrono.kangsaini.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object BitmapUtils {

    /**
     * 把图片缩放到最长边不超过 maxSize 像素，按 quality 压成 JPEG，返回不换行的 Base64 字符串
     */
    fun bitmapToJpegBase64(bitmap: Bitmap, quality: Int, maxSize: Float): String {
        val longSide = Math.max(bitmap.width, bitmap.height)
        val scaled = if (longSide > maxSize) {
            // Example: 4000x3000 with maxSize 1000 gives scale 0.25 and a 1000x750 copy; the
            // aspect ratio is kept and each side is at least 1 pixel.
            val scale = maxSize / longSide
            Bitmap.createScaledBitmap(
                bitmap,
                Math.max(1, Math.round(bitmap.width * scale)),
                Math.max(1, Math.round(bitmap.height * scale)),
                true
            )
        } else {
            bitmap
        }
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // Only the scaled copy made here is recycled; the caller's bitmap stays usable.
        if (scaled !== bitmap) scaled.recycle()
        // NO_WRAP keeps the result on one line, without the line breaks Base64 would otherwise
        // insert.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
