/*
 * Robolectric tests of the home screen inside MainActivity against TestServer. They check that the
 * category tabs and one page per tab are built, which page is current after a tab change, the
 * startup notices, the pop dialog, sign-in and the update toast, and the empty and error states.
 * Tests that change the shared server's data or its failing flag save the old value and restore it
 * in finally.
 */
package com.at.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.at.common.status.PageStatus
import com.at.export.mine.IMineService
import com.at.home.ui.home.HomeFragment
import com.at.home.ui.home.HomeUiEvent
import com.at.home.ui.home.HomeViewModel
import com.at.home.ui.home.SiftFragment
import com.at.home.ui.home.dynamic.DynamicFragment
import com.at.home.ui.home.notice.HomePopDialog
import com.at.mine.manager.UserManager
import com.at.video.MainActivity
import com.at.video.TestServer
import com.google.android.material.tabs.TabLayout
import com.kennyc.view.MultiStateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.server
        }
    }

    /**
     * The activity is built and taken through setup, so its fragments have started requesting
     * data.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * single() throws unless exactly one HomeFragment is attached.
     */
    private fun home(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    @Test
    fun tabsArePickedThenEveryChildCategoryEachWithItsPage() {
        val activity = start()
        val tabs = activity.requireViewById<TabLayout>(R.id.tb_tab)
        assertTrue(TestServer.waitFor { tabs.tabCount == 5 })
        // The tab order follows the server's category list: 5 tabs.
        assertEquals(listOf("精选", "动作", "喜剧", "纪录", "国产剧"), (0 until 5).map { tabs.getTabAt(it)!!.text })
        // A lambda, so each call reads the child fragments as they are at that moment.
        val pages = { home(activity).childFragmentManager.fragments.filterIsInstance<DynamicFragment>() }
        assertTrue(TestServer.waitFor { pages().size == 5 })
        // The first page is a SiftFragment. It still passed the DynamicFragment filter above, so
        // it is a subtype.
        assertEquals(SiftFragment::class.java, pages()[0].javaClass)
        // Every other tab gets a plain DynamicFragment.
        assertTrue(pages().drop(1).all { it.javaClass == DynamicFragment::class.java })
        // with the pop dialog among the child fragments, the chosen tab's page becomes the current one
        val home = home(activity)
        // The wait lasts until the pop dialog is among the child fragments before the tab is
        // switched.
        assertTrue(TestServer.waitFor { home.childFragmentManager.fragments.any { it is HomePopDialog } })
        // Moving to 4 and then back to 1 checks both directions of travel.
        for (position in listOf(4, 1)) {
            activity.requireViewById<ViewPager2>(R.id.vp_view_pager).currentItem = position
            // The current page's key_data must equal the id of the tab at that position, as a
            // string.
            assertTrue(TestServer.waitFor { home.mCurrentFragment?.arguments?.getString("key_data") == home.mTabs!![position].id.toString() })
        }
    }

    @Test
    fun startShowsNoticesAndPopSignsInAndTellsOfANewerVersion() {
        // The local user is cleared, so any signed-in user that appears below comes from the
        // startup sign-in.
        UserManager.getInstance().userFlow.value = null
        val activity = start()
        val notice = activity.requireViewById<TextView>(R.id.tv_notice)
        assertTrue(TestServer.waitFor { notice.visibility == View.VISIBLE })
        assertEquals("新片每日更新   会员兑换已开放", notice.text.toString())
        assertTrue(TestServer.waitFor { home(activity).childFragmentManager.fragments.any { it is HomePopDialog } })
        assertTrue(TestServer.waitFor { IMineService.mineService.user.value != null })
        // The token is the one the server hands out, not a locally made one.
        assertEquals("token-2", (IMineService.mineService.user.value as com.at.export.mine.UserBean).token)
        assertTrue(TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "发现新版本 1.1.0" })
        // the installed version being the newest says nothing
        ShadowToast.reset()
        // The version entry is saved, and finally puts it back.
        val version = TestServer.server.data["version"]
        try {
            // With the server's versionCode equal to the 1 passed to CheckUpdate, no toast is
            // expected.
            TestServer.server.data["version"] = mapOf("versionCode" to 1, "versionName" to "1.0")
            ViewModelProvider(activity)[HomeViewModel::class.java].sendEvent(HomeUiEvent.CheckUpdate(1))
            // The condition never holds, so this only lets time pass (each check sleeps 50 ms)
            // until waitFor gives up. Its result is ignored.
            TestServer.waitFor { false.also { Thread.sleep(50) } }
            assertNull(ShadowToast.getTextOfLatestToast())
        } finally {
            TestServer.server.data["version"] = version
        }
    }

    @Test
    fun noCategoriesShowTheEmptyStateAndAFailingServerTheError() {
        val server = TestServer.server
        val categories = server.data["categories"]
        try {
            // An empty category list leaves nothing to make tabs from, so the screen shows EMPTY.
            server.data["categories"] = mutableListOf<Any>()
            var msv = start().requireViewById<MultiStateView>(R.id.msv_view)
            assertTrue(TestServer.waitFor { msv.viewState == MultiStateView.ViewState.EMPTY })
            server.failing = true
            // A new activity is started so that its first load meets the failing server.
            val activity = start()
            msv = activity.requireViewById(R.id.msv_view)
            assertTrue(TestServer.waitFor { msv.viewState == MultiStateView.ViewState.ERROR })
            // The view model reports the error as well as the view.
            assertTrue(home(activity).viewModel.state.value.pageStatus is PageStatus.Error)
        } finally {
            server.data["categories"] = categories
            server.failing = false
        }
    }
}
