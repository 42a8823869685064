/*
 * Sets up process-wide services before any screen runs: the toast context, the router with its
 * services and route paths, and the API client with its token header. The interceptor reads the
 * user at each request, so signing in later adds the token to every call made after that. Last it
 * starts the site config fetch in the background and keeps its Deferred in configLoad, which
 * MainActivity awaits before showing the home pop.
 */
package com.at.video

import android.app.Application
import com.altemex.network.ApiFactory
import com.altemex.router.api.launcher.Router
import com.at.common.utils.JsonUtils
import com.at.common.utils.LogUtils
import com.at.common.utils.ToastUtils
import com.at.export.mine.IMineService
import com.at.export.mine.UserBean
import com.at.export_main.IMainService
import com.at.home.ui.home.SiftFragment
import com.at.home.ui.home.dynamic.DynamicFragment
import com.at.home.ui.home.search.SearchActivity
import com.at.home.ui.star.ui.detail.StarDetailActivity
import com.at.mine.ui.setting.information.InformationFragment
import com.at.mine.ui.setting.information.address.AddressActivity
import com.at.mine.ui.setting.safe.SafeFragment
import com.at.mine.service.MineServiceImpl
import com.at.video.main.http.ApiService
import com.at.video.main.service.MainServiceImpl
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async

/**
 * The app's start: registers the routes and services, points the API at the server setting and
 * fetches the site config.
 */
class App : Application() {

    /**
     * Application.onCreate runs before any activity is created, so everything set here is ready
     * for the first screen.
     */
    override fun onCreate() {
        super.onCreate()
        // Set first, so toasts shown from any later step have a context.
        ToastUtils.application = this
        // Initialized before getInstance is used below for the registrations.
        Router.init(this)
        Router.getInstance()
            .registerService(IMainService::class.java, MainServiceImpl())
            .registerService(IMineService::class.java, MineServiceImpl())
            .register("/home/SiftFragment", SiftFragment::class.java)
            .register("/home/DynamicFragment", DynamicFragment::class.java)
            .register("/home/SearchActivity", SearchActivity::class.java)
            .register("/star/StarDetailActivity", StarDetailActivity::class.java)
            .register("/setting/InformationFragment", InformationFragment::class.java)
            .register("/setting/SafeFragment", SafeFragment::class.java)
            .register("/setting/AddressActivity", AddressActivity::class.java)
        // The API server's address: the api.host setting, else the one in the resources.
        val host = System.getProperty("api.host") ?: getString(R.string.api_host)
        // The interceptor runs for each request and reads the current user at that moment, so no
        // token header is sent while nobody is signed in, and one is added once a UserBean with a
        // token is saved.
        ApiFactory.getInstance().init(host, JsonUtils.getInstance()) { chain ->
            val token = (IMineService.mineService.user.value as? UserBean)?.token
            chain.proceed(chain.request().newBuilder().apply { if (token != null) header("token", token) }.build())
        }
        // async on the IO dispatcher keeps the network call off the main thread; runCatching turns
        // a failed fetch into a log line, and sysConfig is replaced only when the response has
        // data.
        configLoad = MainScope().async(Dispatchers.IO) {
            runCatching {
                ApiFactory.getInstance().create(ApiService::class.java).getConfig().data
                    ?.let { IMainService.mainService.sysConfig = it }
            }.onFailure { LogUtils.v("site config not loaded: $it") }
        }
    }

    /**
     * configLoad is assigned in onCreate, before any activity starts, so screens that await it
     * find it already set.
     */
    companion object {
        /** The site config fetch begun at start; screens that need the config wait for it. */
        lateinit var configLoad: Deferred<Unit>
    }
}
