/*
 * A dialog that lists the pop ads as tappable texts. showDialog builds it, stores the ads on the
 * instance and shows it with the tag HomePopDialog. initialize then adds one 18sp TextView per ad
 * to the binding's ad column and makes the close text dismiss the dialog.
 */
package com.at.home.ui.home.notice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.at.common.binding.BaseBindingDialogFragment
import com.at.home.databinding.HomeDialogPopBinding
import com.at.home.util.AdsGenerateViewUtil
import com.at.home.util.AdvInfoBean

/** The home pop: the config's pop ads, each opened by a tap, and a close button. */
class HomePopDialog : BaseBindingDialogFragment<HomeDialogPopBinding>() {

    /**
     * Set by showDialog before show, so the list is in place when initialize draws the views.
     */
    private var ads: List<AdvInfoBean> = emptyList()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        HomeDialogPopBinding.inflate(inflater, container, false)

    override fun initialize(view: View, savedInstanceState: Bundle?) {
        requireBinding().run {
            ads.forEach { ad ->
                llAds.addView(TextView(requireContext()).apply {
                    text = ad.title
                    textSize = 18f
                    // Each tap builds its own AdsGenerateViewUtil to open the ad.
                    setOnClickListener { AdsGenerateViewUtil().open(it.context, ad) }
                })
            }
            tvClose.setOnClickListener { dismiss() }
        }
    }

    /**
     * There is nothing to load, because the ads come in through showDialog.
     */
    override fun loadData() {}

    override fun getCustomTheme(): Int = 0

    companion object {
        fun showDialog(manager: FragmentManager, popData: List<AdvInfoBean>) {
            HomePopDialog().apply { ads = popData }.show(manager, "HomePopDialog")
        }
    }
}
