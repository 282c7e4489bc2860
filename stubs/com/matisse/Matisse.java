// Stands in for com.matisse.Matisse, the entry of the Matisse picture picker library, which is not
// served here. Matisse.from(activity).choose(...)...forResult(code) opens the stand-in picker
// (PickerActivity); Matisse.obtainResult(data) reads the picked Uris from its result.
package com.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Set;

public final class Matisse {

    final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * @param mimeTypes          the kinds of file offered, from MimeTypeManager
     * @param mediaTypeExclusive whether one pick may not mix pictures and videos
     */
    public SelectionCreator choose(Set<String> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    /** The picked files (file Uris, in the order picked), or null when data holds none. */
    public static List<Uri> obtainResult(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableArrayListExtra(PickerActivity.EXTRA_RESULT);
    }
}
