package com.telredex.utils

import android.content.res.Resources

object AndroidApi {
    /**
     * The system status bar height in pixels, 0 when the platform defines none.
     */
    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
