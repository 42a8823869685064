/*
 * A DialogFragment base that takes its theme and cancelability in onCreate, inflates a binding in
 * onCreateView, runs initialize and loadData once the view exists, and sizes and places the window
 * in onStart. The binding is held only while the view exists.
 */
package com.at.common.binding

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * The dialog base: a view-bound DialogFragment whose theme, gravity, width and cancelability come
 * from its subclass.
 */
abstract class BaseBindingDialogFragment<VB : ViewBinding> : DialogFragment() {

    private var binding: VB? = null

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): VB

    abstract fun initialize(view: View, savedInstanceState: Bundle?)

    abstract fun loadData()

    abstract fun getCustomTheme(): Int

    open fun getGravity(): Int = Gravity.CENTER

    open fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun getCancelable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to come before the dialog is created, so it is called in onCreate rather
        // than later.
        setStyle(STYLE_NO_TITLE, getCustomTheme())
        isCancelable = getCancelable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createViewBinding(inflater, container, savedInstanceState).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize(view, savedInstanceState)
        loadData()
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been made; when it is shown embedded there is
        // no dialog and this does nothing.
        dialog?.window?.run {
            // Only the width comes from the subclass; the height always wraps the content.
            setLayout(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(getGravity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws before onCreateView and after onDestroyView.
     */
    fun requireBinding(): VB = binding!!
}
