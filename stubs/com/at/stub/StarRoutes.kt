// Part of the stand-in API server: the star calls (stars by area, ordered and paged; one star).
package com.at.stub

fun StubServer.starRoutes() {
    // order is "field" or "field desc", e.g. "number desc"
    route("api/actors") { req ->
        val order = (req["order"] ?: "id").split(" ")
        val rows = list("actors").filter { req["area"].isNullOrEmpty() || it["area"] == req["area"] }.sortedBy { it.int(order[0]) }
        req.page(if (order.getOrNull(1) == "desc") rows.reversed() else rows)
    }
    // an unknown star is no data
    route("api/actor/{id}") { req -> list("actors").firstOrNull { it.int("id") == req.int("id") } }
}
