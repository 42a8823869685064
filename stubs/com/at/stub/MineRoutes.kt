package com.at.stub

/**
 * The mine area's calls: the signed-in user's address, SMS codes and registering. A code is "sent"
 * into the smsCodes data set, the one that registering checks.
 */
fun StubServer.mineRoutes() {
    val phoneRule = Regex("1\\d{10}")
    route("api/user/address") { req ->
        val address = req["address"]?.trim().orEmpty()
        if (address.isEmpty()) throw ApiError(400, "请输入地址")
        user(req)["userAddress"] = address
        address
    }
    route("api/sms/send") { req ->
        val phone = req["phone"]?.takeIf { it.matches(phoneRule) } ?: throw ApiError(400, "请输入正确的手机号")
        list("smsCodes").removeAll { it["phone"] == phone }
        list("smsCodes").add(mutableMapOf("phone" to phone, "code" to (100000..999999).random().toString()))
        null
    }
    route("api/register") { req ->
        val users = list("users")
        val phone = req["phone"]
        if (req.int("style") == 1) {
            if (list("smsCodes").none { it["phone"] == phone && it["code"] == req["code"] }) throw ApiError(400, "验证码错误")
            if (users.any { it["phone"] == phone }) throw ApiError(400, "该手机号已注册")
            list("smsCodes").removeAll { it["phone"] == phone }
        } else if (req["account"].isNullOrEmpty() || req["pwd"].orEmpty().length < 6) {
            throw ApiError(400, "请输入账号和至少6位的密码")
        } else if (users.any { it["account"] == req["account"] }) {
            throw ApiError(400, "该账号已注册")
        }
        val id = users.maxOf { (it["id"] as Number).toInt() } + 1
        mutableMapOf<String, Any?>(
            "id" to id, "token" to "token-$id", "nickname" to (req["account"] ?: "用户$id"), "phone" to phone.orEmpty(),
            "account" to req["account"], "pwd" to req["pwd"], "visit" to req["visit"], "userGold" to 0,
            "userConsumption" to 0, "userExpirationTime" to 0, "group" to 1, "userAddress" to "",
        ).also { users.add(it) }
    }
}
