// Stand-in for the API server's member calls: the tiers of a type, and the exchange of the signed-in
// user's gold for a tier, which takes the tier's price from the gold and extends the expiry by its days.
package com.at.stub

fun StubServer.memberRoutes() {
    fun Any?.long() = (this as Number).toLong()
    route("api/member/list") { req -> list("members").filter { it["type"].long() == req.int("type")?.toLong() } }
    route("api/member/exchange") { req ->
        val user = user(req)
        val member = list("members").firstOrNull { it["id"].long() == req.int("id")?.toLong() }
            ?: throw ApiError(404, "会员不存在")
        val price = member["price"].long()
        if (user["userGold"].long() < price) throw ApiError(400, "金币不足")
        val now = System.currentTimeMillis() / 1000
        user["userGold"] = user["userGold"].long() - price
        user["userConsumption"] = user["userConsumption"].long() + price
        user["userExpirationTime"] = maxOf(user["userExpirationTime"].long(), now) + member["number"].long() * 86400
        null
    }
}
