package com.at.common.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.altemex.router.api.launcher.Router

/** One pager page: the route of its fragment, a stable id and the fragment's arguments. */
data class PagerData(val path: String, val id: Long, val data: Bundle? = null)

/**
 * ViewPager2 adapter whose pages are fragments made by the router from each PagerData.
 */
class FragmentAdapter : FragmentStateAdapter {
    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)
    constructor(activity: FragmentActivity) : super(activity)

    private val pages = mutableListOf<PagerData>()

    fun add(page: PagerData) {
        pages.add(page)
        notifyItemInserted(pages.size - 1)
    }

    override fun getItemCount(): Int = pages.size

    override fun getItemId(position: Int): Long = pages[position].id

    override fun containsItem(itemId: Long): Boolean = pages.any { it.id == itemId }

    override fun createFragment(position: Int): Fragment = pages[position].let {
        Router.getInstance().build(it.path).with(it.data).navigation() as? Fragment ?: Fragment()
    }
}
