// Stand-in for MultiStateView (com.kennyc:multistateview), which no registry here serves: written
// from this app's calls only. It shows its content child or one of the loading, error and empty
// layouts named by its attributes.
package com.kennyc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class MultiStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class ViewState { CONTENT, LOADING, ERROR, EMPTY }

    private val layouts = HashMap<ViewState, Int>()
    private val views = HashMap<ViewState, View>()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView)
        layouts[ViewState.LOADING] = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0)
        layouts[ViewState.ERROR] = a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0)
        layouts[ViewState.EMPTY] = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0)
        a.recycle()
    }

    var viewState: ViewState = ViewState.CONTENT
        set(value) {
            field = value
            ViewState.values().forEach { getView(it)?.visibility = if (it == value) View.VISIBLE else View.GONE }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        views[ViewState.CONTENT] = getChildAt(0)
        viewState = ViewState.LOADING
    }

    /** The view shown for state, inflated from its layout the first time. */
    fun getView(state: ViewState): View? = views[state] ?: layouts[state]?.takeIf { it != 0 }?.let {
        LayoutInflater.from(context).inflate(it, this, false).also { view ->
            view.visibility = View.GONE
            addView(view)
            views[state] = view
        }
    }
}
