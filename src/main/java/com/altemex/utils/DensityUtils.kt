/*
 * Converts pixels to sp by the font-scaled density: 31 px at 2.0 gives 16.
 */
package com.altemex.utils

import android.content.Context

object DensityUtils {
    @JvmStatic
    fun px2sp(context: Context, px: Int): Int =
        (px / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}
