// Stands in for the selection builder of the Matisse picker library (com.matisse), which is not
// served here: gathers the pick's settings and opens the stand-in PickerActivity with them.
package com.matisse;

import android.content.Intent;

import com.matisse.engine.ImageEngine;
import com.matisse.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final ArrayList<String> mMimeTypes;
    private final boolean mMediaTypeExclusive;
    private boolean mCountable;
    private int mMaxSelectable = 1;
    private int mGridExpectedSize;
    private int mOrientation = -1;
    private float mThumbnailScale = 0.5f;
    private ImageEngine mImageEngine;

    SelectionCreator(Matisse matisse, Set<String> mimeTypes, boolean mediaTypeExclusive) {
        mMatisse = matisse;
        mMimeTypes = new ArrayList<>(mimeTypes);
        mMediaTypeExclusive = mediaTypeExclusive;
    }

    /** Whether picked thumbnails show their order (1, 2, 3) instead of a tick. */
    public SelectionCreator countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    /**
     * Taking a photo from the picker: the camera is a device that is not rebuilt here, so the
     * stand-in picker offers no capture and this setting is accepted only.
     */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /** Where a taken photo would go; unused, as capture is not offered (see capture). */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** Edge of a grid cell in pixels. */
    public SelectionCreator gridExpectedSize(int size) {
        mGridExpectedSize = size;
        return this;
    }

    /** Screen orientation of the picker, an ActivityInfo.SCREEN_ORIENTATION_* value. */
    public SelectionCreator restrictOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    /** Thumbnails are loaded at this share of the grid cell's size. */
    public SelectionCreator thumbnailScale(float scale) {
        mThumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    /** Opens the picker; its result comes back to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        PickerActivity.sImageEngine = mImageEngine;
        Intent intent = new Intent(mMatisse.mActivity, PickerActivity.class)
                .putStringArrayListExtra(PickerActivity.EXTRA_MIME_TYPES, mMimeTypes)
                .putExtra(PickerActivity.EXTRA_EXCLUSIVE, mMediaTypeExclusive)
                .putExtra(PickerActivity.EXTRA_COUNTABLE, mCountable)
                .putExtra(PickerActivity.EXTRA_MAX, mMaxSelectable)
                .putExtra(PickerActivity.EXTRA_GRID_SIZE, mGridExpectedSize)
                .putExtra(PickerActivity.EXTRA_ORIENTATION, mOrientation)
                .putExtra(PickerActivity.EXTRA_THUMBNAIL_SCALE, mThumbnailScale);
        mMatisse.mActivity.startActivityForResult(intent, requestCode);
    }
}
