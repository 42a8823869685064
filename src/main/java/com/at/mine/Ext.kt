/*
 * Gives the mine module a plain function form of the common Resources.color extension.
 */
package com.at.mine

import android.content.res.Resources
import androidx.annotation.ColorRes
import com.at.common.color

fun color(resources: Resources, @ColorRes id: Int): Int = resources.color(id)
