package com.at.mine.ui.setting.safe

import androidx.fragment.app.Fragment

/** The account safety page, at /setting/SafeFragment: the app gives it no content. */
class SafeFragment : Fragment()
