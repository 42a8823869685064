// Part of the stand-in API server: the home calls (categories, notices, version, login, tags, videos).
package com.at.stub

fun StubServer.homeRoutes() {
    route("api/category") { list("categories") }
    route("api/notice") { list("notices") }
    route("api/version") { data["version"] }
    route("api/login") { req ->
        list("users").firstOrNull { it["deviceId"] == req["deviceId"] } ?: addUser("deviceId" to req["deviceId"])
    }
    // a category id that is no number (the 精选 tab's) stands for every category
    route("api/tags/{id}") { req -> list("tags").filter { req.int("id") == null || it.int("categoryId") == req.int("id") } }
    route("api/vod/list") { req ->
        req.page(list("vods").filter { vod ->
            (req.int("categoryId") == null || vod.int("categoryId") == req.int("categoryId")) &&
                (req.int("tagId") == null || (vod["tagIds"] as List<*>).any { (it as Number).toInt() == req.int("tagId") }) &&
                (req.int("starId") == null || vod.int("starId") == req.int("starId")) &&
                (req["keyword"].isNullOrEmpty() || (vod["title"] as String).contains(req["keyword"]!!))
        })
    }
}
