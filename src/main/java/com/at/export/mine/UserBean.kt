package com.at.export.mine

/** A user as the server sends it; token signs the app's requests. */
data class UserBean(
    val id: Int? = null,
    val token: String? = null,
    val nickname: String? = null,
    val phone: String? = null,
    override val userGold: Long? = null,
    override val userConsumption: Int? = null,
    override val userExpirationTime: Long? = null,
    override val group: Int? = null,
    override val userAddress: String? = null,
) : IUser
