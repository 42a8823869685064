package com.at.home.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.at.common.databinding.CommonStatusRefreshListBinding
import com.at.common.widget.PagerRefreshLayout
import com.at.home.R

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
    val content = CommonStatusRefreshListBinding.bind(root.findViewById(R.id.msv_view))
    val tvFloatAd: TextView = root.findViewById(R.id.tv_float_ad)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HomeFragmentDynamicBinding(inflater.inflate(R.layout.home_fragment_dynamic, parent, attach))
    }
}

class HomeDialogPopBinding private constructor(private val root: View) : ViewBinding {
    val llAds: LinearLayout = root.findViewById(R.id.ll_ads)
    val tvClose: TextView = root.findViewById(R.id.tv_close)
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HomeDialogPopBinding(inflater.inflate(R.layout.home_dialog_pop, parent, attach))
    }
}
