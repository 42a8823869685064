/*
 * Robolectric tests of the star list and star detail screens against TestServer. start() builds
 * either activity from an intent with the given extras. touch() feeds raw motion events to the
 * window to drive the swipe-back gesture. The tests cover grid paging and spans, retrying a failed
 * page, stopping at the last page, opening a star's detail and search, and the empty and error
 * states. Changes to the shared server's videos and its failing flag are undone in finally.
 */
package com.at.home.ui.star

import android.content.Intent
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.home.R
import com.at.home.ui.binder.AdvBinder
import com.at.home.ui.home.search.SearchActivity
import com.at.home.ui.star.entity.StarBean
import com.at.home.ui.star.entity.StarInfoBean
import com.at.home.ui.star.ui.detail.StarDetailActivity
import com.at.home.ui.star.ui.detail.binder.StarBgBinder
import com.at.home.ui.star.ui.stars.StarsActivity
import com.at.video.App
import com.at.video.TestServer
import com.at.video.TestServer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StarsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.server
        }
    }

    @Before
    fun config() = runBlocking { App.configLoad.await() }

    private fun <T : AppCompatActivity> start(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // Extras may only be Int or String. Any other value throws at the String cast.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Each event is dispatched at height 200, with only x and the action changing.
     */
    private fun touch(activity: AppCompatActivity, action: Int, x: Float) =
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200f, 0))

    @Test
    fun starsPageByPageThreeToARowAndOpenTheDetail() {
        val activity = start(StarsActivity::class.java, "name" to "明星")
        val data = { activity.mAdapter.data }
        // 10 rows: the top ad plus a first page of 9 stars.
        assertTrue(waitFor { data().size == 10 })
        assertEquals("明星", activity.findViewById<TextView>(R.id.tv_title).text)
        // the top ad, then the Japanese stars by number, highest first, 9 a page
        assertTrue(data()[0] is AdvBinder.AdvData)
        assertEquals("苍井", (data()[1] as StarBean).name)
        val grid = activity.contentBinding.includedRefreshList.rvList.layoutManager as GridLayoutManager
        // The ad spans 3 while each star spans 1, which puts stars three to a row under a
        // full-width ad.
        assertEquals(listOf(3, 1, 1), (0..2).map { grid.spanSizeLookup.getSpanSize(it) })

        val refresh = activity.contentBinding.includedRefreshList.srlRefresh
        // a failed page is asked for again
        TestServer.failing({ activity.onLoadMore(refresh) }) { activity.viewModel.state.value.loadMoreStatus is LoadMoreStatus.LoadMoreFail }
        activity.onLoadMore(refresh)
        // The second page holds one star: 1 ad + 9 + 1 = 11.
        assertTrue(waitFor { data().size == 11 })
        assertEquals("新垣", (data()[10] as StarBean).name)
        // false means there are no further pages.
        assertEquals(LoadMoreStatus.LoadMoreSuccess(false), activity.viewModel.state.value.loadMoreStatus)
        // past the last page the list stays
        val last = activity.viewModel.state.value
        activity.onLoadMore(refresh)
        // The load has finished once a new state object appears with the same status. The list it
        // leaves must still be 11 rows.
        assertTrue(waitFor { activity.viewModel.state.value.let { it !== last && it.loadMoreStatus == last.loadMoreStatus } })
        assertEquals(11, data().size)
        activity.onRefresh(refresh)
        // Refresh goes back to the ad and the first 9 stars, and more pages are available again.
        assertTrue(waitFor { data().size == 10 })
        assertEquals(LoadMoreStatus.LoadMoreSuccess(true), activity.viewModel.state.value.loadMoreStatus)

        // Position 2 is the second star, because the ad takes position 0.
        activity.contentBinding.includedRefreshList.rvList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StarDetailActivity::class.java.name, next.component!!.className)
        // The detail receives the star's id as key_data and its name as name.
        assertEquals(2, next.getIntExtra("key_data", -1))
        assertEquals("小泽", next.getStringExtra("name"))

        // a drag from the left edge across half the screen closes it
        touch(activity, MotionEvent.ACTION_DOWN, 2f)
        touch(activity, MotionEvent.ACTION_MOVE, 40f)
        touch(activity, MotionEvent.ACTION_MOVE, 250f)
        touch(activity, MotionEvent.ACTION_UP, 250f)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun starDetailHeaderWithTotalAndVideosAccumulating() {
        // The server's own video list is used, so the additions below are visible to its
        // responses.
        val vods = TestServer.server.list("vods")
        // Two videos, ids 17 and 18, are added for star 2. finally removes them so other tests see
        // the list as before.
        val added = (17..18).map { mutableMapOf<String, Any?>("id" to it, "title" to "片$it", "categoryId" to 13, "tagIds" to listOf<Int>(), "starId" to 2, "chargingMode" to 1) }
        vods.addAll(added)
        try {
            val activity = start(StarDetailActivity::class.java, "key_data" to 2, "name" to "小泽")
            // All videos sit inside the last row's detail rather than one row each. The lambda
            // gives null until that row arrives.
            val videos = { (activity.mAdapter.data.lastOrNull() as? StarBgBinder.StarBgData)?.detail?.vods?.size }
            // 4 is the first page.
            assertTrue(waitFor { videos() == 4 })
            assertEquals("小泽", activity.findViewById<TextView>(R.id.tv_title).text)
            // the header counts all 6 of the star's videos, 4 a page
            assertEquals(6, (activity.mAdapter.data[1] as StarInfoBean).vodCount)
            // a failed page is asked for again
            val refresh = activity.contentBinding.includedRefreshList.srlRefresh
            TestServer.failing({ activity.onLoadMore(refresh) }) { activity.viewModel.state.value.loadMoreStatus is LoadMoreStatus.LoadMoreFail }
            activity.onLoadMore(refresh)
            // The retried page brings the last 2, for 6 in all, and no more pages remain.
            assertTrue(waitFor { videos() == 6 })
            assertEquals(LoadMoreStatus.LoadMoreSuccess(false), activity.viewModel.state.value.loadMoreStatus)

            // The search icon starts SearchActivity.
            activity.findViewById<android.view.View>(R.id.iv_search_right).performClick()
            val search = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(SearchActivity::class.java.name, search.component!!.className)
            // Back finishes the activity.
            activity.findViewById<android.view.View>(R.id.iv_back).performClick()
            assertTrue(activity.isFinishing)
        } finally {
            vods.removeAll(added)
        }
    }

    @Test
    fun unknownStarIsEmptyAndAFailingServerShowsItsError() {
        // No star has id 99, so the detail ends in the Empty state.
        val detail = start(StarDetailActivity::class.java, "key_data" to 99, "name" to "无名")
        assertTrue(waitFor { detail.viewModel.state.value.pageStatus == PageStatus.Empty })
        TestServer.server.failing = true
        try {
            val stars = start(StarsActivity::class.java, "name" to "明星")
            assertTrue(waitFor { stars.viewModel.state.value.pageStatus is PageStatus.Error })
            val hint = stars.findViewById<TextView>(R.id.tv_hint)
            assertTrue(hint.isShown)
            assertEquals("HTTP 500 Internal Server Error", hint.text)
            // The detail screen fails in the same way as the list.
            val failedDetail = start(StarDetailActivity::class.java, "key_data" to 2, "name" to "小泽")
            assertTrue(waitFor { failedDetail.viewModel.state.value.pageStatus is PageStatus.Error })
            // a refresh that brings the rows shows them
            TestServer.server.failing = false
            stars.onRefresh(stars.contentBinding.includedRefreshList.srlRefresh)
            failedDetail.onRefresh(failedDetail.contentBinding.includedRefreshList.srlRefresh)
            // After recovery the list shows the ad plus 9 stars again.
            assertTrue(waitFor { stars.viewModel.state.value.pageStatus == PageStatus.Success && stars.mAdapter.data.size == 10 })
            // The detail has 3 adapter rows once loaded, since its videos are held inside the last
            // row.
            assertTrue(waitFor { failedDetail.viewModel.state.value.pageStatus == PageStatus.Success && failedDetail.mAdapter.data.size == 3 })
        } finally {
            TestServer.server.failing = false
        }
    }
}
