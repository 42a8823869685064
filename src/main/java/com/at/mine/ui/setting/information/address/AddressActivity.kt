/*
 * Edits the user's address in one of two modes, chosen by the style extra: "address" changes the
 * stored address, and any other value adds a new one. Router injection fills style before anything
 * reads it, and the title, button text and prefill all follow from it. Typing enables the button
 * only for non-blank text. A click sends the trimmed text as an Address event, and the Finish
 * effect from the view model closes the screen with RESULT_OK.
 */
package com.at.mine.ui.setting.information.address

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.at.common.base.BaseActivity
import com.at.common.setLightStatusBar
import com.at.common.utils.LogUtils
import com.at.export.mine.IUser
import com.at.mine.R
import com.at.mine.databinding.MineActivityAddressBinding
import com.at.mine.manager.UserManager
import com.altemex.router.api.launcher.Router
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddressActivity : BaseActivity<AddressViewModel, MineActivityAddressBinding>(),
    View.OnClickListener, TextWatcher {

    /**
     * Set only by Router injection from the "style" extra; if the intent lacks that extra it stays
     * unset and the first read in initialize throws.
     */
    lateinit var style: String

    override fun createViewBinding(): MineActivityAddressBinding {
        return MineActivityAddressBinding.inflate(layoutInflater)
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // Has to run first, because every line below reads style.
        Router.getInstance().inject(this)
        val bar = requireTitleBar()
        bar.setTitle(if (style.contentEquals("address")) "修改地址" else "新增地址")
        bar.addBackButton()
        LogUtils.v("style:$style")
        requireBinding<MineActivityAddressBinding>().stvModify.text =
            (if (style.contentEquals("address")) "修改" else "新增")
        requireBinding<MineActivityAddressBinding>().stvModify.setOnClickListener(this)
        requireBinding<MineActivityAddressBinding>().cetAddress.addTextChangedListener(this)
        // Prefills from the current user's userAddress, or empty when there is no user or address;
        // setText fires onTextChanged, so the button state matches the prefill, and the cursor
        // goes after the last character.
        if (style == "address") {
            val user: IUser? = UserManager.getInstance().userFlow.value
            val wxAddress = user?.userAddress
            val address = wxAddress?.takeIf { it.isNotEmpty() } ?: ""
            requireBinding<MineActivityAddressBinding>().cetAddress.setText(address)
            requireBinding<MineActivityAddressBinding>().cetAddress.setSelection(address.length)
        }
    }

    override fun immersiveBar() {
        super.immersiveBar()
        setLightStatusBar(true)
    }

    override fun loadData() {
        // The mode is passed along with InitData as well.
        viewModel.sendEvent(AddressUiEvent.InitData(style))
    }

    override fun observer() {
        lifecycleScope.launchWhenResumed {
            viewModel.effect.collect {
                when (it) {
                    is AddressUiEffect.Finish -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    override fun getViewModelClass(): Class<AddressViewModel> {
        return AddressViewModel::class.java
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.stv_modify -> {
                // The text is trimmed, so "  abc " is sent as "abc"; blank input keeps the button
                // disabled.
                requireBinding<MineActivityAddressBinding>().cetAddress.text?.toString()?.trim()
                    ?.let {
                        viewModel.sendEvent(AddressUiEvent.Address(it))
                    }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace-only text such as "   " keeps the button disabled, and so does null.
        requireBinding<MineActivityAddressBinding>().stvModify.isEnabled =
            (s != null && s.toString().trim().isNotEmpty())
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
