package com.alrono.kangsaini.ui.zhibo

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Camera and microphone for a live broadcast: true when both are granted, else asks for the
 * missing ones.
 */
class PermissionChecker(private val activity: Activity) {

    fun checkPermission(): Boolean {
        val missing = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 1)
        }
        return missing.isEmpty()
    }
}
