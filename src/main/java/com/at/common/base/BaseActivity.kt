/*
 * Sets up an activity in onCreate. immersiveBar runs first; the view model comes from an
 * AndroidViewModelFactory scoped to the activity; the binding's root goes into a vertical
 * LinearLayout, which becomes the content view. That wrapper lets requireTitleBar put a TitleBar
 * above the content later. Page start and end are logged on resume and pause unless
 * ignorePageRecord returns true.
 */
package com.at.common.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.utils.PageRecorder
import com.at.common.widget.TitleBar

/**
 * The one base activity: makes the view model and the binding, then runs initialize, observer and
 * loadData in that order.
 */
abstract class BaseActivity<VM : BaseAndroidViewModel<*, *, *>, VB : ViewBinding> : AppCompatActivity() {

    /**
     * Set in onCreate before createViewBinding, so a subclass may use it while making the binding
     * and in all three setup hooks.
     */
    lateinit var viewModel: VM
    private var binding: VB? = null
    private var titleBar: TitleBar? = null
    private lateinit var content: LinearLayout

    abstract fun createViewBinding(): VB

    abstract fun getViewModelClass(): Class<VM>

    abstract fun initialize(savedInstanceState: Bundle?)

    abstract fun observer()

    abstract fun loadData()

    open fun immersiveBar() {}

    open fun ignorePageRecord(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersiveBar()
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[getViewModelClass()]
        val vb = createViewBinding()
        binding = vb
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // A height of 0 with weight 1 makes the root take whatever height the title bar leaves.
        content.addView(vb.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(content)
        initialize(savedInstanceState)
        observer()
        loadData()
    }

    fun requireBinding(): VB = binding!!

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("requireBindingAs")
    fun <T : ViewBinding> requireBinding(): T = binding as T

    /** The title bar above the content, added the first time it is asked for. */
    fun requireTitleBar(): TitleBar = titleBar ?: TitleBar(this).also {
        titleBar = it
        // Index 0 puts the bar above the binding's root; later calls return the same bar.
        content.addView(it, 0)
    }

    fun onBack() = onBackPressedDispatcher.onBackPressed()

    override fun onResume() {
        super.onResume()
        if (!ignorePageRecord()) PageRecorder.start(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        if (!ignorePageRecord()) PageRecorder.end(javaClass.simpleName)
    }
}
