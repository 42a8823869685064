package com.at.home.ui.home

import com.at.home.ui.home.dynamic.DynamicFragment

/** The 精选 page: the list of DynamicFragment for the 精选 tab. */
class SiftFragment : DynamicFragment()
