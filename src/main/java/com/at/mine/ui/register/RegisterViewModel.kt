/*
 * Keeps the fields typed into the register form and turns the view's events into state for the
 * register screens. Input arrives as SaveData events that are merged into the private form, and
 * GetVerifyCode and Register read that form. Validation writes field tips into the state, and a
 * request is sent only when the tips are empty; its result comes back as a toast message, a
 * countdown start or a field tip. A successful register puts the new user into UserManager.
 */
package com.at.mine.ui.register

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.mvi.IUiEffect
import com.at.mine.http.MineApiService
import com.at.mine.manager.UserManager
import kotlinx.coroutines.launch

/**
 * The register screens' view model: registers by phone and SMS code (style 1), with an invite
 * code (visit) if one is typed.
 */
class RegisterViewModel(application: Application) :
    BaseAndroidViewModel<RegisterUiState, RegisterUiEvent, IUiEffect>(application) {

    /** The fields typed so far. */
    private var form = RegisterUiEvent.SaveData()

    override fun providerInitialState() = RegisterUiState()

    /**
     * Style and check events change the state at once, SaveData only updates the form, and the
     * last two events start requests.
     */
    override fun handleEvent(event: RegisterUiEvent) {
        when (event) {
            // Resets to style 0 with no invite check done.
            RegisterUiEvent.InitHeartData -> setState { copy(style = 0, checked = false) }
            is RegisterUiEvent.HeartData -> setState { copy(style = event.style ?: style, checked = event.checked ?: checked) }
            RegisterUiEvent.CheckVisitSuccess -> setState { copy(checked = true) }
            RegisterUiEvent.PwdVisible -> setState { copy(pwdVisible = !pwdVisible) }
            RegisterUiEvent.ConfirmPwdVisible -> setState { copy(confirmPwdVisible = !confirmPwdVisible) }
            is RegisterUiEvent.SaveData -> form = RegisterUiEvent.SaveData(
                event.account ?: form.account, event.pwd ?: form.pwd, event.pwdAgain ?: form.pwdAgain,
                event.visit ?: form.visit, event.phone ?: form.phone, event.email ?: form.email,
                event.verifyCode ?: form.verifyCode
            )
            // An unset phone reads as empty and fails the phone check.
            RegisterUiEvent.GetVerifyCode -> getVerifyCode(form.phone.orEmpty())
            // Passes the form as it stands now; later SaveData events replace form and leave this
            // one unchanged.
            RegisterUiEvent.Register -> register(form)
        }
    }

    /**
     * Checks the phone, then asks the server for an SMS code and sets startTimer so the view
     * starts its countdown.
     */
    private fun getVerifyCode(phone: String) {
        val ok = phone.matches(PHONE)
        // Clears the last message and resets startTimer to null, so a second successful send moves
        // it from null to 1 again instead of leaving it at 1.
        setState { copy(msg = "", phoneTip = tip(ok, "请输入正确的手机号"), startTimer = null) }
        // Only a valid phone reaches the server; a refused send puts the server's message into the
        // phone tip, and a thrown call sets the network error message.
        if (ok) viewModelScope.launch {
            runCatching { MineApiService.get().sendSms(phone) }.fold(
                { if (it.success()) setState { copy(startTimer = 1) } else setState { copy(phoneTip = it.msg.orEmpty()) } },
                { setState { copy(msg = "网络错误，请重试") } })
        }
    }

    /**
     * Validates before sending: the phone must match PHONE and the verify code must not be null or
     * empty.
     */
    private fun register(f: RegisterUiEvent.SaveData) {
        setState {
            copy(
                msg = "",
                phoneTip = tip(f.phone.orEmpty().matches(PHONE), "请输入正确的手机号"),
                verifyCodeTip = tip(!f.verifyCode.isNullOrEmpty(), "请输入验证码"),
            )
        }
        // Any non-empty tip stops the request before the network call.
        if (state.value.run { phoneTip.isNotEmpty() || verifyCodeTip.isNotEmpty() }) return
        viewModelScope.launch {
            // visit may be null, and Retrofit leaves a null field out of the form body.
            runCatching { MineApiService.get().register(f.phone, f.verifyCode, f.visit) }.fold({
                val user = it.data
                // Success needs both the server's success flag and a user; otherwise the server's
                // message goes into the code tip.
                if (it.success() && user != null) {
                    // Publishing the user signs them in across the app, since UserManager holds
                    // the one signed-in user.
                    UserManager.getInstance().userFlow.value = user
                    setState { copy(msg = "注册成功") }
                } else setState { copy(verifyCodeTip = it.msg.orEmpty()) }
            }, { setState { copy(msg = "网络错误，请重试") } })
        }
    }

    /**
     * An empty string means the field passed.
     */
    private fun tip(ok: Boolean, tip: String) = if (ok) "" else tip

    companion object {
        /**
         * Matches the whole string: 1 then ten digits, so 13800000000 (eleven digits) passes,
         * while 1380000000 (ten digits) or a leading +86 fails.
         */
        private val PHONE = Regex("1\\d{10}")
    }
}
