/*
 * Sets up a fragment around its view. onCreateView gets the view model from getViewModelStoreOwner
 * and inflates the binding; onViewCreated then runs initialize, observer and, when
 * isShouldLoadData returns true, loadData. The binding lives only between onCreateView and
 * onDestroyView. Page start and end are logged on resume and pause unless ignorePageRecord returns
 * true.
 */
package com.at.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.utils.PageRecorder

/**
 * The one base fragment: makes the view model (scoped to getViewModelStoreOwner) and the binding,
 * then runs initialize, observer and, where isShouldLoadData, loadData.
 */
abstract class BaseVmVbFragment<VM : BaseAndroidViewModel<*, *, *>, VB : ViewBinding> : Fragment() {

    lateinit var viewModel: VM
    private var binding: VB? = null

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): VB

    abstract fun getViewModelClass(): Class<VM>

    abstract fun initialize(view: View, savedInstanceState: Bundle?)

    abstract fun observer()

    abstract fun loadData()

    open fun isShouldLoadData(): Boolean = true

    /**
     * Returning the activity here gives every such fragment of that activity the same view model
     * instance.
     */
    open fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    open fun ignorePageRecord(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Set only when the view is made, so viewModel cannot be read from onCreate or earlier.
        viewModel = ViewModelProvider(
            getViewModelStoreOwner(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )[getViewModelClass()]
        return createViewBinding(inflater, container, savedInstanceState).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize(view, savedInstanceState)
        observer()
        // When isShouldLoadData returns false, loadData is skipped and the subclass must call it
        // itself.
        if (isShouldLoadData()) loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the fragment does not hold the destroyed view; requireBinding(block)
        // throws after this.
        binding = null
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewBinding> requireBinding(): T = binding as T

    fun requireBinding(block: VB.() -> Unit) = binding!!.block()

    /**
     * Null while the fragment has no view.
     */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById<T>(id)

    /**
     * Throws if there is no view or no view with this id.
     */
    fun <T : View> requireViewById(id: Int): T = requireView().requireViewById(id)

    /**
     * Public so a subclass that returns true from ignorePageRecord can log page start and end at
     * its own times.
     */
    fun pageStartRecordPoint() = PageRecorder.start(javaClass.simpleName)

    fun pageEndRecordPoint() = PageRecorder.end(javaClass.simpleName)

    override fun onResume() {
        super.onResume()
        if (!ignorePageRecord()) pageStartRecordPoint()
    }

    override fun onPause() {
        super.onPause()
        if (!ignorePageRecord()) pageEndRecordPoint()
    }
}
