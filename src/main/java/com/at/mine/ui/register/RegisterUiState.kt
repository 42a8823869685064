package com.at.mine.ui.register

import com.at.common.mvi.IUiState
import com.at.mine.entity.LoginRegisterPageData

/**
 * @param pageDatas 各个注册流程的数据
 */
data class RegisterUiState(
    val msg: String = "", //提示消息
    val pwdVisible: Boolean = false,
    val confirmPwdVisible: Boolean = false,
    val accountTip: String = "",
    val pwdTip: String = "",
    val confirmPwdTip: String = "",
    val phoneTip: String = "",
    val verifyCodeTip: String = "",
    val emailTip: String = "",
    val checked: Boolean? = false, //是否勾选
    val startTimer: Int? = null, //开始计时
    val style: Int? = 0,
    val pageDatas: List<LoginRegisterPageData>? = null
) : IUiState
