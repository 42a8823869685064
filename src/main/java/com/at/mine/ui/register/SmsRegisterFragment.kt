/*
 * A screen for registering by SMS that passes what the user types in the phone, verification-code
 * and visit fields to a RegisterViewModel as SaveData events, and passes taps on the verify
 * control as GetVerifyCode. Each keystroke sends the trimmed text of only the field that changed.
 * observer() starts four collectors, each watching one property of RegisterUiState while the view
 * lifecycle is resumed. Two of them show the tip texts, one re-sends the code and visit text when
 * style becomes 1, and one starts the verify control's timer when startTimer becomes 1.
 */
package com.at.mine.ui.register

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.at.common.base.BaseVmVbFragment
import com.at.common.mvi.collectState
import com.at.mine.R
import com.at.mine.databinding.MineFragmentSmsRegisterBinding
import com.youth.banner.util.LogUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SmsRegisterFragment : BaseVmVbFragment<RegisterViewModel, MineFragmentSmsRegisterBinding>(),
    View.OnClickListener {

    private inner class PhoneWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only phone is named here, so the other SaveData arguments keep whatever defaults
            // SaveData declares.
            viewModel.sendEvent(RegisterUiEvent.SaveData(phone = s?.trim().toString()))
        }
    }

    private inner class VerifyCodeWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            viewModel.sendEvent(RegisterUiEvent.SaveData(verifyCode = s?.trim().toString()))
        }
    }

    private inner class VisitWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            viewModel.sendEvent(RegisterUiEvent.SaveData(visit = s?.trim().toString()))
        }
    }

    override fun initialize(view: View, savedInstanceState: Bundle?) {
        requireBinding {
            cetPhone.addTextChangedListener(PhoneWatcher())
            cetVerify.addTextChangedListener(VerifyCodeWatcher())
            cetVisit.addTextChangedListener(VisitWatcher())
            // The fragment itself is the click listener, and onClick tells taps apart by view id.
            ttvVerify.setOnClickListener(this@SmsRegisterFragment)
        }
    }

    override fun observer() {
        // launchWhenResumed pauses this collector whenever the view lifecycle drops below RESUMED,
        // and the view lifecycle scope cancels it once the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(RegisterUiState::phoneTip) {
                requireBinding {
                    tvPhoneTip.text = it
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(RegisterUiState::style) {
                // When style is 1, the current code and visit text are sent again without the
                // phone. For example, fields holding " 1234 " and "abc" send verifyCode "1234" and
                // visit "abc".
                if (it == 1) {
                    requireBinding {
                        viewModel.sendEvent(
                            RegisterUiEvent.SaveData(
                                verifyCode = cetVerify.text?.trim().toString(),
                                visit = cetVisit.text?.trim().toString(),
                            )
                        )
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(RegisterUiState::verifyCodeTip) {
                requireBinding {
                    tvVerifyTip.text = it
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.state.collectState(RegisterUiState::startTimer) { startTimer ->
                if (startTimer == 1) {
                    // Only the value 1 starts the countdown on ttvVerify, and any other value
                    // leaves it alone.
                    requireBinding {
                        ttvVerify.startTimer()
                    }
                }
            }
        }

    }

    override fun loadData() {

    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): MineFragmentSmsRegisterBinding {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        return MineFragmentSmsRegisterBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<RegisterViewModel> {
        return RegisterViewModel::class.java
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        // Hands the base class the host activity, not this fragment, as the ViewModel store owner.
        return requireActivity()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.v("onResume")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Logs only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            LogUtils.v("onHiddenChanged")
        }
    }

    override fun onClick(v: View) {
        // Only the ttv_verify id is handled, so taps on any other view that uses this listener do
        // nothing.
        when (v.id) {
            R.id.ttv_verify -> {
                viewModel.sendEvent(RegisterUiEvent.GetVerifyCode)
            }
        }
    }
}
