/*
 * Extensions that give HomeFragment its observers. Two suspend blocks collect single fields of the
 * view model's state into views. A collector turns each effect into the pop dialog or a toast, and
 * a tab listener times the tab pages. The blocks take a CoroutineScope receiver, the shape a
 * coroutine launcher accepts.
 */
package com.at.home.ui.home

import android.view.View
import android.widget.TextView
import com.at.common.mvi.collectState
import com.at.common.databinding.showPageStatus
import com.at.common.utils.PageRecorder
import com.at.common.utils.ToastUtils
import com.at.home.R
import com.google.android.material.tabs.TabLayout
import com.kennyc.view.MultiStateView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Shows the page for the tabs' status: loading, the pager, no categories, or the error. */
fun HomeFragment.stateObserver(): suspend CoroutineScope.() -> Unit = {
    viewModel.state.collectState(HomeUiState::pageStatus) { requireViewById<MultiStateView>(R.id.msv_view).showPageStatus(it) }
}

/** Shows the notices under the tabs while noticeEnable. */
fun HomeFragment.noticeObserver(): suspend CoroutineScope.() -> Unit = {
    viewModel.state.collectState(HomeUiState::notices) { notices ->
        val view = requireViewById<TextView>(R.id.tv_notice)
        // Notices show on one line with their titles separated by three spaces; a null list gives
        // empty text.
        view.text = notices.orEmpty().joinToString("   ") { it.title.orEmpty() }
        // Shown only while noticeEnable holds and at least one notice exists, so an empty list
        // hides the line.
        view.visibility = if (noticeEnable && !notices.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}

fun HomeFragment.effectCollector() = FlowCollector<HomeUiEffect> { effect ->
    when (effect) {
        is HomeUiEffect.ShowNowPop -> showPopDialog()
        is HomeUiEffect.NewVersion -> ToastUtils.show("发现新版本 ${effect.version.versionName}")
    }
}

/** Records each tab's page as it is shown. */
fun HomeFragment.tabSelectedListener() = object : TabLayout.OnTabSelectedListener {
    // Start and end use the same key built from the tab text, so a tab's timing pairs up as long
    // as its text does not change in between.
    override fun onTabSelected(tab: TabLayout.Tab) = PageRecorder.start("home tab ${tab.text}")
    override fun onTabUnselected(tab: TabLayout.Tab) = PageRecorder.end("home tab ${tab.text}")
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
