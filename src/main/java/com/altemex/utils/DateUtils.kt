/*
 * Formats epoch milliseconds with the given pattern, using Chinese locale conventions.
 */
package com.altemex.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    @JvmStatic
    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
