/*
 * Robolectric tests of a category page against TestServer. open() builds the page the way the home
 * pager does and attaches it to a fresh activity. The tests then poll TestServer.waitFor until the
 * view model's state or the views reach the expected values. They cover the row layout, paging,
 * retries after a failed page, tag filtering, and the empty and error states. Tests that set
 * server.failing put it back in a finally block, because the server is shared with the other test
 * classes.
 */
package com.at.home

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.altemex.router.api.launcher.Router
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.home.entity.VodItemBeans
import com.at.home.ui.binder.AdvBinder
import com.at.home.ui.binder.FilterBinder
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.at.home.ui.home.dynamic.DynamicFragment
import com.at.home.ui.home.dynamic.DynamicUiEvent
import com.at.video.TestServer
import com.google.android.flexbox.FlexboxLayout
import com.kennyc.view.MultiStateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicTest {
    companion object {
        /**
         * Reading TestServer.server once, before any test in the class, runs whatever setup that
         * first access does.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.server
        }
    }

    /** The category page as the home pager makes it: through the router, with key_data. */
    private fun open(category: String): DynamicFragment {
        // navigation() is not typed, so the result is cast to Fragment to attach it. The cast to
        // DynamicFragment waits until the return.
        val fragment = Router.getInstance().build("/home/DynamicFragment").withString("key_data", category).navigation() as Fragment
        // commitNow attaches the fragment synchronously, so requireView() works as soon as open
        // returns.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment as DynamicFragment
    }

    /**
     * State data can be null before the first load, so orEmpty gives callers an empty list
     * instead.
     */
    private fun rows(fragment: DynamicFragment) = fragment.viewModel.state.value.data.orEmpty()

    /**
     * Only video rows are kept. Ad and filter rows map to null and drop out, so every count below
     * counts videos only.
     */
    private fun titles(fragment: DynamicFragment) = rows(fragment).mapNotNull {
        when (it) {
            is HomeVipBinder.Vip -> it.vod
            is HomePayBinder.Pay -> it.vod
            is HomeFreeBinder.Free -> it.vod
            else -> null
        }?.title
    }

    @Test
    fun categoryPagesRowsByChargingModeWithAdsAndTagsUntilTheTotal() {
        val page = open("11")
        // waitFor returns whether the condition came true in time, and the test fails if it did
        // not.
        assertTrue(TestServer.waitFor { page.viewModel.state.value.pageStatus == PageStatus.Success })
        val data = rows(page)
        // The layout is an ad first and last, the filter row at index 1, and videos from index 2
        // onward.
        assertTrue(data.first() is AdvBinder.AdvData && data.last() is AdvBinder.AdvData)
        // The filter row's data holds 7 tags. The strip shows only 6 until it is expanded (see the
        // tag test).
        assertEquals(7, (data[1] as FilterBinder.FilterData).tags.size)
        // vods 1..4 of category 11 have charging modes 2, 3, 1, 2
        assertEquals(listOf(HomeVipBinder.Vip::class, HomePayBinder.Pay::class, HomeFreeBinder.Free::class, HomeVipBinder.Vip::class),
            data.subList(2, 6).map { it::class })
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // The list waits until rows are laid out before it asks for more.
        assertTrue(TestServer.waitFor { list.childCount > 0 })
        // load more appends page after page until all 9 videos are in, then says there is no more;
        // a failed page is asked for again
        TestServer.failing({ page.onLoadMore(page.requireView().findViewById(R.id.srl_refresh)) }) {
            // This condition waits for the state to show that the load-more call made through
            // TestServer.failing ended in LoadMoreFail.
            page.viewModel.state.value.loadMoreStatus is LoadMoreStatus.LoadMoreFail
        }
        page.onLoadMore(page.requireView().findViewById(R.id.srl_refresh))
        // The retry brings the second page: 4 + 4 = 8 videos. This shows the failed page was not
        // skipped.
        assertTrue(TestServer.waitFor { titles(page).size == 8 })
        // true means more remain (8 of 9). The next page brings the 9th, and after it the flag is
        // false.
        assertEquals(LoadMoreStatus.LoadMoreSuccess(true), page.viewModel.state.value.loadMoreStatus)
        page.onLoadMore(page.requireView().findViewById(R.id.srl_refresh))
        assertTrue(TestServer.waitFor { titles(page).size == 9 })
        assertEquals(LoadMoreStatus.LoadMoreSuccess(false), page.viewModel.state.value.loadMoreStatus)
        // refresh starts over at the first page
        page.onRefresh(page.requireView().findViewById(R.id.srl_refresh))
        // Refresh drops the loaded pages and keeps only the first 4 videos.
        assertTrue(TestServer.waitFor { titles(page).size == 4 })
    }

    @Test
    fun tappingATagFiltersAndTappingItAgainClears() {
        val page = open("11")
        // The view is captured once, but the strip is looked up on every call, so each call sees
        // its current children.
        val tags = page.requireView().let { view -> { view.findViewById<FlexboxLayout>(R.id.fbl_tags) } }
        // 6 chips show while the row is folded, out of the 7 tags in the data.
        assertTrue(TestServer.waitFor { tags()?.childCount == 6 })
        // The chip is found by its text on every use rather than kept, in case the chips are
        // rebuilt after a click.
        val gunfight = { (0 until tags().childCount).map { tags().getChildAt(it) as TextView }.first { it.text == "枪战" } }
        gunfight().performClick()
        assertTrue(TestServer.waitFor { titles(page) == listOf("怒火", "决战") })
        // The chosen chip is marked selected.
        assertTrue(gunfight().isSelected)
        gunfight().performClick()
        // A second click on the same chip clears the filter and brings back the unfiltered first
        // page of 4.
        assertTrue(TestServer.waitFor { titles(page).size == 4 })
        // the expand flag unfolds the row to all seven tags
        page.requireView().findViewById<TextView>(R.id.tv_expand).performClick()
        // No wait is used here, so expanding must take effect synchronously on the click.
        assertEquals(7, tags().childCount)
    }

    @Test
    fun anEmptyCategoryAndAFailingServerShowTheirStates() {
        // Category 13 has no videos on the server, so the page ends in the EMPTY state.
        val empty = open("13")
        val msv = empty.requireView().findViewById<MultiStateView>(R.id.msv_view)
        assertTrue(TestServer.waitFor { msv.viewState == MultiStateView.ViewState.EMPTY })
        // From here every request fails until the flag is reset, and finally resets it even if an
        // assertion throws.
        TestServer.server.failing = true
        try {
            val failing = open("11")
            assertTrue(TestServer.waitFor { failing.viewModel.state.value.pageStatus is PageStatus.Error })
            val error = failing.requireView().findViewById<MultiStateView>(R.id.msv_view)
            assertTrue(TestServer.waitFor { error.viewState == MultiStateView.ViewState.ERROR })
            // The error hint shows the HTTP failure's message text.
            assertEquals("HTTP 500 Internal Server Error", error.findViewById<TextView>(R.id.tv_hint).text.toString())
            // a refresh that brings the videos shows them
            TestServer.server.failing = false
            failing.onRefresh(failing.requireView().findViewById(R.id.srl_refresh))
            // Both conditions must hold together: the error view gives way to content, and the
            // first page of 4 videos is loaded.
            assertTrue(TestServer.waitFor { error.viewState == MultiStateView.ViewState.CONTENT && titles(failing).size == 4 })
        } finally {
            TestServer.server.failing = false
        }
    }
}
