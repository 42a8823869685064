// Part of the stand-in API server: the mine calls (the signed-in user's address, SMS codes,
// registering). A code is "sent" into the smsCodes data set, the one that registering checks.
package com.at.stub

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
        val phone = req["phone"]
        if (list("smsCodes").none { it["phone"] == phone && it["code"] == req["code"] }) throw ApiError(400, "验证码错误")
        if (list("users").any { it["phone"] == phone }) throw ApiError(400, "该手机号已注册")
        list("smsCodes").removeAll { it["phone"] == phone }
        addUser("phone" to phone.orEmpty(), "visit" to req["visit"]).also { user -> user["nickname"] = "用户${user["id"]}" }
    }
}
