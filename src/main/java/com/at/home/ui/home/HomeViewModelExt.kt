package com.at.home.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import com.altemex.network.ApiFactory
import com.at.common.global.Constants
import com.at.common.utils.LogUtils
import com.at.export.mine.IMineService
import com.at.home.entity.NoticeBean
import com.at.home.http.ApiService
import kotlinx.coroutines.flow.FlowCollector

private val api get() = ApiFactory.getInstance().create(ApiService::class.java)

/** Emits the server's notices. */
suspend fun FlowCollector<List<NoticeBean>>.fetchNotices() {
    emit(api.getNotices().data.orEmpty())
}

/** A failed notice fetch shows no notices and leaves the page as it is. */
fun noticesErrorHandler(): suspend FlowCollector<List<NoticeBean>>.(Throwable) -> Unit =
    { LogUtils.v("notices not loaded: $it") }

fun noticesCollector(viewModel: HomeViewModel) = FlowCollector<List<NoticeBean>> { notices ->
    viewModel.setState { copy(notices = notices) }
}

/** Signs this device in on the server and makes its user the app's signed-in user. */
@SuppressLint("HardwareIds")
suspend fun HomeViewModel.login() {
    val deviceId = Settings.Secure.getString(getApplication<android.app.Application>().contentResolver, Settings.Secure.ANDROID_ID)
    runCatching { api.login(deviceId ?: "device").data }
        .onSuccess { user -> user?.let { IMineService.mineService.saveUser(it) } }
        .onFailure { LogUtils.v("login failed: $it") }
}

/** This app's installed version code. */
fun Context.installedVersionCode() = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))

/** Tells the screen when the server's newest version is newer than the installed one. */
suspend fun HomeViewModel.checkAppVersion() {
    val versionCode = getApplication<android.app.Application>().installedVersionCode()
    runCatching { api.getVersion(Constants.APP_ID).data }.getOrNull()
        ?.takeIf { it.versionCode > versionCode }
        ?.let { setEffect { HomeUiEffect.NewVersion(it) } }
}
