/*
 * Hosts the SMS register form fragment under a titled bar with a back button, sets the view model
 * to the phone-and-code style, and sends Register when the button is tapped. The view model's
 * messages are shown here as toasts.
 */
package com.at.mine.ui.register

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.at.common.base.BaseActivity
import com.at.common.mvi.collectState
import com.at.common.utils.ToastUtils
import com.at.mine.R
import com.at.mine.databinding.MineActivityRegisterBinding

/** The register screen: the SMS register form and its register button. */
class RegisterActivity : BaseActivity<RegisterViewModel, MineActivityRegisterBinding>() {

    override fun createViewBinding() = MineActivityRegisterBinding.inflate(layoutInflater)

    override fun getViewModelClass() = RegisterViewModel::class.java

    override fun initialize(savedInstanceState: Bundle?) {
        requireTitleBar().setTitle("注册")
        requireTitleBar().addBackButton()
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second form.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.fl_register, SmsRegisterFragment()).commit()
        // Sets style 1 and leaves checked as it is, because HeartData keeps the old value for any
        // null field.
        viewModel.sendEvent(RegisterUiEvent.HeartData(style = 1))
        requireBinding().stvRegister.setOnClickListener { viewModel.sendEvent(RegisterUiEvent.Register) }
    }

    override fun observer() {
        lifecycleScope.launchWhenResumed {
            // An empty msg means there is nothing to show; the view model clears msg before each
            // request.
            viewModel.state.collectState(RegisterUiState::msg) { if (it.isNotEmpty()) ToastUtils.show(it) }
        }
    }

    override fun loadData() {}
}
