package com.at.member.entity

/** A member tier: number is its days, price is in hundredths (gold for the exchange tiers), sort its place. */
data class MemberBean(
    val id: Int? = null,
    val name: String? = null,
    val number: Int? = null,
    val price: Float? = null,
    val sort: Int? = null,
)
