package com.at.common.utils

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object LogUtils {
    @JvmStatic
    fun v(msg: String) {
        Log.v("App", msg)
    }
}

object JsonUtils {
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    @JvmStatic
    fun getInstance(): Moshi = moshi
}

object ToastUtils {
    lateinit var application: Application

    @JvmStatic
    fun show(msg: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(application, msg, Toast.LENGTH_SHORT).show() }
    }
}

/**
 * Page statistics stand-in: the app's statistics service is not part of this project, so page
 * starts and ends are only logged.
 */
object PageRecorder {
    fun start(page: String) = LogUtils.v("page start: $page")

    fun end(page: String) = LogUtils.v("page end: $page")
}
