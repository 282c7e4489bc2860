// Stands in for the image-engine interface of the Matisse picker library (com.matisse), which is
// not served here. The stand-in picker (com.matisse.PickerActivity) draws its thumbnails through it.
package com.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** Loads pictures for the picker; the app hands its own (Glide based) engine to imageEngine(). */
public interface ImageEngine {

    /**
     * Loads a square thumbnail of the picture at uri into imageView.
     *
     * @param resize      edge of the thumbnail in pixels
     * @param placeholder shown until the picture is loaded
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
