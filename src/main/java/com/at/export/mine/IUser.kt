package com.at.export.mine

/** The signed-in user as the other modules read it. */
interface IUser {
    val userGold: Long?
    val userConsumption: Int?
    val userExpirationTime: Long?
    val group: Int?
    val userAddress: String?
}
