/*
 * Hand-written view bindings for the home module's layouts. Each class wraps one inflated root,
 * looks up its child views by id once in its constructor, and returns that root from getRoot.
 * Fragments and dialogs get an inflate that takes a parent and an attach flag. The activities get
 * one that inflates without a parent, and the search top bar gets a bind over a view already
 * inflated. Screens build the binding first and then reach views through its fields.
 */
package com.at.home.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.at.common.databinding.CommonStatusRefreshListBinding
import com.at.common.widget.PagerRefreshLayout
import com.at.home.R

/**
 * Both views are looked up when the binding is built. findViewById returning null into these
 * non-null Kotlin fields throws at once, so the layout must hold both ids.
 */
class HomeFragmentHomeBinding private constructor(private val root: View) : ViewBinding {
    val refreshLayout: PagerRefreshLayout = root.findViewById(R.id.refresh_layout)
    val vpViewPager: ViewPager2 = root.findViewById(R.id.vp_view_pager)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HomeFragmentHomeBinding(inflater.inflate(R.layout.home_fragment_home, parent, attach))
    }
}

class HomeFragmentDynamicBinding private constructor(private val root: View) : ViewBinding {
    /**
     * The list section is an included layout whose root carries the id msv_view, so it is bound
     * from that view rather than inflated. DynamicFragment reaches its refresh layout and list
     * through content.includedRefreshList.
     */
    val content = CommonStatusRefreshListBinding.bind(root.findViewById(R.id.msv_view))
    /**
     * DynamicFragment sets the text, visibility and click of this view only when an effect arrives
     * and the ad util has a float ad.
     */
    val tvFloatAd: TextView = root.findViewById(R.id.tv_float_ad)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HomeFragmentDynamicBinding(inflater.inflate(R.layout.home_fragment_dynamic, parent, attach))
    }
}

class HomeDialogPopBinding private constructor(private val root: View) : ViewBinding {
    /**
     * HomePopDialog adds one TextView per ad to this column, and tvClose dismisses the dialog.
     */
    val llAds: LinearLayout = root.findViewById(R.id.ll_ads)
    val tvClose: TextView = root.findViewById(R.id.tv_close)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HomeDialogPopBinding(inflater.inflate(R.layout.home_dialog_pop, parent, attach))
    }
}

class SearchActivityBinding private constructor(private val root: View) : ViewBinding {
    val etKeyword: EditText = root.findViewById(R.id.et_keyword)
    val tvSearch: TextView = root.findViewById(R.id.tv_search)
    val tvFilter: TextView = root.findViewById(R.id.tv_filter)
    val content = CommonStatusRefreshListBinding.bind(root.findViewById(R.id.msv_view))
    override fun getRoot(): View = root

    companion object {
        /**
         * Inflated with no parent and not attached, so the activity itself sets the root as its
         * content.
         */
        fun inflate(inflater: LayoutInflater) = SearchActivityBinding(inflater.inflate(R.layout.search_activity, null, false))
    }
}

class CommonSearchTopViewBinding private constructor(private val root: View) : ViewBinding {
    val ivBack: ImageView = root.findViewById(R.id.iv_back)
    val ivSearchRight: ImageView = root.findViewById(R.id.iv_search_right)
    override fun getRoot(): View = root

    companion object {
        /**
         * Wraps a view that is already inflated, such as an included top bar, instead of inflating
         * one.
         */
        fun bind(view: View) = CommonSearchTopViewBinding(view)
    }
}

class StarFilterActivityBinding private constructor(private val root: View) : ViewBinding {
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    override fun getRoot(): View = root

    companion object {
        /**
         * inflate(resource, null) likewise leaves the root unattached, as the search screen's
         * binding does.
         */
        fun inflate(inflater: LayoutInflater) = StarFilterActivityBinding(inflater.inflate(R.layout.star_filter_activity, null))
    }
}

class StarDetailActivityBinding private constructor(private val root: View) : ViewBinding {
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater) = StarDetailActivityBinding(inflater.inflate(R.layout.star_detail_activity, null))
    }
}
