/*
 * Reads the display's current width in pixels from the context's resources.
 */
package com.altemex.utils

import android.content.Context

object DeviceUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
