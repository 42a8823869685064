/*
 * Robolectric tests of the search screen against TestServer. They cover a keyword search paged by
 * the configured list size, narrowing by one tag through the filter popup or through view-model
 * events, the marking of the chosen tag, and retrying a failed page. open() waits for
 * App.configLoad and then for a first successful load before returning the activity.
 */
package com.at.home.ui.home.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.home.R
import com.at.home.ui.binder.HomeFreeBinder
import com.at.home.ui.binder.HomePayBinder
import com.at.home.ui.binder.HomeVipBinder
import com.at.video.App
import com.at.video.MainActivity
import com.at.video.TestServer
import com.at.video.TestServer.waitFor
import com.kennyc.view.MultiStateView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.server
        }
    }

    private fun open(): SearchActivity {
        // The config load is awaited before the activity starts.
        runBlocking { App.configLoad.await() }
        return Robolectric.buildActivity(SearchActivity::class.java).setup().get()
            .also { a -> assertTrue(waitFor { a.viewModel.state.value.pageStatus == PageStatus.Success }) }
    }

    /**
     * Each row must be one of the three video binder types. Any other row makes the last cast
     * throw ClassCastException.
     */
    private fun SearchActivity.titles() = viewModel.state.value.data.map {
        ((it as? HomeFreeBinder.Free)?.vod ?: (it as? HomePayBinder.Pay)?.vod ?: (it as HomeVipBinder.Vip).vod).title
    }

    /** The tag chips of a new FilterPopup opened with the filter button. */
    private fun SearchActivity.openFilter(): RecyclerView {
        // The click opens a new FilterPopup. Robolectric records it as the latest popup window,
        // and its tag list is read from there.
        requireBinding().tvFilter.performClick()
        val rv = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycle_tag)
        // A holder at position 4 means at least 5 tags are bound, so the 5th tag can be clicked.
        assertTrue(waitFor { rv.findViewHolderForAdapterPosition(4) != null })
        return rv
    }

    /**
     * Returns the indices of the laid-out chips that are selected.
     */
    private fun RecyclerView.selected() = (0 until childCount).filter { getChildAt(it).isSelected }

    @Test
    fun homeSearchButtonOpensTheSearchThatPagesAndFilters() {
        runBlocking { App.configLoad.await() }
        // The search field's id comes from the common module's resources.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(com.at.common.R.id.sfl_search).performClick()
        // Robolectric only records the intent, so the search activity is built from that intent in
        // the next step.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component?.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val binding = search.requireBinding()
        // an empty keyword lists every video, vodListNum (4) a page
        assertTrue(waitFor { search.titles() == listOf("危城", "怒火", "追凶", "夺宝") })
        search.onLoadMore(binding.content.includedRefreshList.srlRefresh)
        // The second page adds 4 more, for 8.
        assertTrue(waitFor { search.titles().size == 8 })

        binding.etKeyword.setText("战")
        binding.tvSearch.performClick()
        // A keyword search replaces the list and starts again from the first page.
        assertTrue(waitFor { search.titles() == listOf("暗战", "决战") })
        // the 5th tag (警匪) narrows the results and is marked the next time
        search.openFilter().also { assertEquals(emptyList<Int>(), it.selected()) }
            .findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertTrue(waitFor { search.titles() == listOf("暗战") })
        search.openFilter().also { assertEquals(listOf(4), it.selected()) }
            .findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // Clicking the marked tag again drops the filter and restores both keyword results.
        assertTrue(waitFor { search.titles() == listOf("暗战", "决战") })
        // -1 means no tag is chosen.
        assertEquals(-1, search.viewModel.state.value.mTagSelected)

        binding.etKeyword.setText("无此片")
        binding.tvSearch.performClick()
        // A keyword with no match leaves no rows, and the screen shows EMPTY.
        assertTrue(waitFor { binding.content.msvView.viewState == MultiStateView.ViewState.EMPTY })
    }

    @Test
    fun anotherTagReplacesTheChosenOneAndAGivenTagIsMarked() {
        val search = open()
        search.viewModel.sendEvent(SearchUiEvent.Selected(4))
        // The second Selected replaces the first rather than adding to it.
        search.viewModel.sendEvent(SearchUiEvent.Selected(1))
        assertTrue(waitFor { search.titles() == listOf("怒火", "决战") })
        assertEquals(1, search.viewModel.state.value.mTagSelected)
        // HeartData takes a tag id. mTagSelected ends up 7, not 8, so what it holds is not the id
        // itself.
        search.viewModel.sendEvent(SearchUiEvent.HeartData(tagId = 8))
        assertTrue(waitFor { search.titles() == listOf("笑傲人生", "喜相逢") })
        assertEquals(7, search.viewModel.state.value.mTagSelected)
    }

    @Test
    fun tagsGivenToAnOpenFilterAreAllListedWithTheChosenOneMarked() {
        val search = open()
        search.viewModel.sendEvent(SearchUiEvent.Selected(4))
        // The wait lasts until the choice is stored and its results are loaded, so the popups
        // below see index 4 chosen.
        assertTrue(waitFor { search.viewModel.state.value.let { it.mTagSelected == 4 && it.pageStatus == PageStatus.Success } })
        val tags = search.viewModel.state.value.tags
        // One popup starts empty and one starts with the first 5 tags. After addData, both must
        // list every tag exactly once.
        for (shown in listOf(emptyList(), tags.take(5))) {
            val popup = FilterPopup(search, shown, search.viewModel)
            popup.show(search.requireBinding().tvFilter)
            popup.addData(tags)
            val rv = popup.findViewById<RecyclerView>(R.id.recycle_tag)
            assertTrue(waitFor { rv.childCount == tags.size })
            // Both popups mark index 4, the tag chosen before.
            assertEquals(listOf(4), rv.selected())
            // Dismissing the popup keeps the next pass from finding this one.
            popup.dismiss()
        }
    }

    @Test
    fun aFailedPageKeepsTheRowsAndIsAskedForAgain() {
        val search = open()
        try {
            TestServer.server.failing = true
            search.viewModel.sendEvent(SearchUiEvent.LoadDataMore)
            // The condition waits for the state to show that the failed page ended in
            // LoadMoreFail.
            assertTrue(waitFor { search.viewModel.state.value.loadMoreStatus is LoadMoreStatus.LoadMoreFail })
            // The 4 rows already loaded stay in place after the failure.
            assertEquals(4, search.titles().size)
        } finally {
            TestServer.server.failing = false
        }
        search.viewModel.sendEvent(SearchUiEvent.LoadDataMore)
        assertTrue(waitFor { search.titles().size == 8 })
        // The retry brings the page that failed, so rows 5–8 are its titles.
        assertEquals(listOf("暗战", "破局", "猎杀", "突围"), search.titles().drop(4))
    }
}
