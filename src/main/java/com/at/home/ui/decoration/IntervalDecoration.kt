package com.at.home.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.at.home.R

/** A small gap around every item of a list. */
class IntervalDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = parent.resources.getDimensionPixelSize(R.dimen.dp_4)
        outRect.set(gap, gap, gap, gap)
    }
}
