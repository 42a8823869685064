/*
 * Lists the actions the registration screen can raise as a closed set: singleton objects for
 * actions without data, and data classes for actions that carry input values.
 */
package com.at.mine.ui.register

import com.at.common.mvi.IUiEvent

sealed class RegisterUiEvent : IUiEvent {
    object InitHeartData : RegisterUiEvent() //初始化心理检测
    /**
     * Both fields default to null, so one event may carry only a style, only a checked flag, or
     * both.
     */
    data class HeartData(val style: Int? = null, val checked: Boolean? = null) : RegisterUiEvent() //心理检测数据联动

    object Register : RegisterUiEvent() //注册

    object PwdVisible : RegisterUiEvent() //密码是否可见
    object ConfirmPwdVisible : RegisterUiEvent() //确认密码是否可见
    object GetVerifyCode : RegisterUiEvent() //获取验证码

    /**
     * 保存用户数据
     */
    data class SaveData(
        val account: String? = null,
        val pwd: String? = null,
        val pwdAgain: String? = null,
        val visit: String? = null,
        val phone: String? = null,
        val email: String? = null,
        val verifyCode: String? = null
    ) : RegisterUiEvent()

    object CheckVisitSuccess : RegisterUiEvent()
}
