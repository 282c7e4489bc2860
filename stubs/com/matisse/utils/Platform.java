// Stands in for com.matisse.utils.Platform of the Matisse picker library, which is not served here.
package com.matisse.utils;

import android.content.Context;

public final class Platform {

    private Platform() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
