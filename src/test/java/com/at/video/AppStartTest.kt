/*
 * Checks that starting the app loads the site config from the stub server, and that SiteInfoBeans
 * exposes the served list counts and ad slots.
 */
package com.at.video

import com.at.common.utils.JsonUtils
import com.at.export_main.IMainService
import com.at.video.main.entity.SiteInfoBeans
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Starts the shared stub server and sets api.host before the app's config load runs.
            TestServer.server
        }
    }

    @Test
    fun startFetchesTheSiteConfig() {
        // configLoad is awaited so that the config is in place before sysConfig is read.
        runBlocking { App.configLoad.await() }
        val config = IMainService.mainService.sysConfig as SiteInfoBeans
        // served counts as they are; missing, zero and negative ones fall back to 10
        assertEquals(9, config.starListNum)
        assertEquals(4, config.vodListNum)
        assertEquals(12, config.vodHotNum)
        assertEquals(10, config.indexVideoListNum)
        assertEquals(10, config.vodStarNum)
        assertEquals(10, config.vodAlbumNum)
        // each ad getter gives its slot's ads as JSON, a missing slot the JSON string ""
        val ads = TestServer.server.data["config"].let { (it as Map<*, *>)["ads"] as Map<*, *> }
        // Both sides are parsed into plain maps and lists, so the comparison does not depend on
        // key order or spacing in the getters' JSON.
        val json = JsonUtils.getInstance().adapter(Any::class.java)
        assertEquals(ads["homePop"], json.fromJson(config.getHomePop()))
        assertEquals(ads["top"], json.fromJson(config.getTop()))
        assertEquals(ads["float"], json.fromJson(config.getFloat()))
        assertEquals("\"\"", config.getPlayerTop())
        assertEquals(true, config.customerOpen)
    }
}
