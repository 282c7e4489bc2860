/*
 * Builds a cache directory path under the external storage root; both values are fixed once, when
 * the class loads.
 */
package com.alrono.kangsaini.ui.bofang;

import android.os.Environment;

public class Config {
	public final static String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String DEFAULT_CACHE_DIR = SDCARD_DIR + "/PLDroidPlayer";
}
