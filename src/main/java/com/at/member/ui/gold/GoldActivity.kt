/*
 * Lists the member tiers bought with gold and exchanges one when the user confirms in a dialog.
 * initialize wires the list and the tap handler, observer feeds each new tier list from the state
 * into the adapter, and loadData asks the view model for the first load. The exchange itself runs
 * in the view model when it gets GoldUiEvent.Exchange.
 */
package com.at.member.ui.gold

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.at.common.base.BaseActivity
import com.at.common.mvi.collectState
import com.at.member.databinding.MemberActivityGoldBinding
import com.at.member.ui.order.MyOrderAdapter

/** Gold exchange: lists the tiers bought with gold; a tapped tier is exchanged once the dialog is submitted. */
class GoldActivity : BaseActivity<GoldViewModel, MemberActivityGoldBinding>() {

    /**
     * The my order screen's adapter is reused here, so both screens show tiers in the same row
     * layout.
     */
    private val mAdapter = MyOrderAdapter()

    override fun createViewBinding() = MemberActivityGoldBinding.inflate(layoutInflater)

    override fun getViewModelClass() = GoldViewModel::class.java

    override fun initialize(savedInstanceState: Bundle?) {
        requireTitleBar().run {
            setTitle("金币兑换")
            addBackButton()
        }
        requireBinding().rvList.adapter = mAdapter
        // The tier is read when it is tapped and captured by the dialog's listener, so submitting
        // the dialog exchanges exactly the tapped tier.
        mAdapter.setOnItemClickListener { _, _, position ->
            val member = mAdapter.getItem(position)
            SwapVipDialog().setListener { viewModel.sendEvent(GoldUiEvent.Exchange(member)) }
                .show(supportFragmentManager, "swap")
        }
    }

    override fun observer() {
        lifecycleScope.launchWhenResumed {
            // Reacts to the data field of the state, collecting only while the activity is
            // resumed; each list is copied into a new mutable list for the adapter.
            viewModel.state.collectState(GoldUiState::data) { mAdapter.setNewInstance(it.toMutableList()) }
        }
    }

    /**
     * Triggers the first load of the tiers.
     */
    override fun loadData() = viewModel.sendEvent(GoldUiEvent.InitData)
}
