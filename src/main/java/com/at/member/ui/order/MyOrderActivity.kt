/*
 * Shows the user's membership expiry and member type above a list of member plans, and routes taps
 * to the purchase or order-record screens. On every resume it rebuilds the header from the mine
 * service's current user and sends InitData. Meanwhile, observer collects the view model's data
 * slice and replaces the adapter contents. Tapping a plan opens the buy screen with that plan's
 * id.
 */
package com.at.member.ui.order

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.at.common.base.BaseActivity
import com.at.common.mvi.collectState
import com.at.common.setLightStatusBar
import com.at.export.mine.IMineService
import com.at.member.R
import com.at.member.databinding.MemberActivityMyOrderBinding
import com.at.member.entity.MemberBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.altemex.router.api.launcher.Router
import com.altemex.utils.DateUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MyOrderActivity : BaseActivity<MyOrderViewModel, MemberActivityMyOrderBinding>(),
    View.OnClickListener, OnItemClickListener {

    private val mAdapter = MyOrderAdapter()

    override fun loadData() {


    }

    override fun createViewBinding(): MemberActivityMyOrderBinding =
        MemberActivityMyOrderBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<MyOrderViewModel> {
        return MyOrderViewModel::class.java
    }

    override fun initialize(savedInstanceState: Bundle?) {
        requireTitleBar().run {
            setTitle("我的订单")
            addBackButton()
            // The right button is given a shared id, so requireViewById below and onClick can both
            // find it.
            addRightImageButton(R.drawable.member_ic_order_list, com.at.common.R.id.iv_content)
            setPadding(0, 0, resources.getDimensionPixelOffset(com.at.common.R.dimen.dp_22), 0)
            this@MyOrderActivity.requireViewById<View>(com.at.common.R.id.iv_content)
                .setOnClickListener(this@MyOrderActivity)
        }
        requireBinding().run {
            stvRenewal.setOnClickListener(this@MyOrderActivity)
            // With no item animator, replacing the whole list does not animate each row.
            rvList.itemAnimator = null
            rvList.setHasFixedSize(true)
            rvList.adapter = mAdapter
            mAdapter.setOnItemClickListener(this@MyOrderActivity)
        }

    }

    override fun onResume() {
        super.onResume()
        requireBinding().run {
            // userExpirationTime is treated as seconds and scaled to milliseconds, so 86400
            // becomes 86400000. A missing user or a zero value shows the fallback label instead of
            // a formatted date.
            tvTime.text =
                "到期时间：${run {
                    val time = (IMineService.mineService.user.value?.userExpirationTime ?: 0L) * 1000L
                    if (time > 0L) {
                        DateUtils.format(time, "yyyy-MM-dd")
                    } else {
                        "未开通"
                    }
                }}"
            // Only group 2 counts as VIP. A null user or any other group shows the regular label.
            tvMemberStyle.text =
                if (IMineService.mineService.user.value?.group == 2) "VIP" else "普通会员"

        }
        // Sent on every resume, so the view model is asked to load again whenever the screen
        // returns to the foreground.
        viewModel.sendEvent(MyOrderUiEvent.InitData)
    }


    override fun immersiveBar() {
        super.immersiveBar()
        setLightStatusBar(this, true)
    }

    override fun observer() {
        lifecycleScope.launchWhenResumed {
            // Collection runs only while resumed. Each new data list is copied into a fresh
            // mutable list before it is handed to the adapter.
            viewModel.state.collectState(MyOrderUiState::data) {
                mAdapter.setNewInstance(it.toMutableList())
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.at.common.R.id.iv_content -> Router.getInstance().build("/member/OrderRecordActivity").navigation()
            R.id.stv_renewal -> Router.getInstance()
                .build("/member/BuyMemberActivity")
                .navigation()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Items that are not MemberBean are ignored.
        when (val item = adapter.getItem(position)) {
            is MemberBean -> {
                // A null plan id is passed as -1.
                Router.getInstance().build("/member/BuyMemberActivity")
                    .withInt("id", item.id ?: -1)
                    .navigation()
            }

        }

    }
}
