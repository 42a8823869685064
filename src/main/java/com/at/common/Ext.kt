package com.at.common

import android.app.Activity
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.view.WindowInsetsControllerCompat
import kotlin.concurrent.thread

/** What ImageView.load shows: the image at url, with a resource while it loads and one if it fails. */
data class ImageConfig(
    val url: String?,
    @DrawableRes val loadDefResId: Int = 0,
    @DrawableRes val failDefResId: Int = 0,
)

/**
 * Shows config.loadDefResId, then the image fetched from config.url, or config.failDefResId when
 * there is no url or the fetch fails.
 */
fun ImageView.load(config: ImageConfig) {
    setImageResource(config.loadDefResId)
    val url = config.url
    if (url.isNullOrBlank()) {
        setImageResource(config.failDefResId)
        return
    }
    thread {
        val bitmap = runCatching { java.net.URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
        post { if (bitmap != null) setImageBitmap(bitmap) else setImageResource(config.failDefResId) }
    }
}

fun Resources.color(@ColorRes id: Int): Int = getColor(id, null)

/** Dark status bar icons on a light page when light is true. */
fun Activity.setLightStatusBar(light: Boolean) {
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
}

@JvmName("setLightStatusBarOf")
fun setLightStatusBar(activity: Activity, light: Boolean) = activity.setLightStatusBar(light)
