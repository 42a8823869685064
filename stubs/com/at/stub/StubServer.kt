// Stand-in for the app's API server, which cannot be had here: a small HTTP server on this machine
// that answers the app's ApiService calls from the in-memory data set loaded from stubs/data.json.
package com.at.stub

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A call's query and form fields, path fields named {like_this}, and the caller's token. */
class Request(val params: Map<String, String>, val token: String?) {
    operator fun get(name: String) = params[name]
    fun int(name: String) = params[name]?.toIntOrNull()
}

/** A number field of a row of the data set. */
fun Map<String, Any?>.int(key: String) = (this[key] as? Number)?.toInt()

/** The request's page (page from 1, limit rows) of rows, with the count of all rows. */
fun Request.page(rows: List<Any?>): Map<String, Any> {
    val limit = int("limit") ?: 10
    return mapOf("list" to rows.drop(((int("page") ?: 1) - 1) * limit).take(limit), "total" to rows.size)
}

/** Answered as {"code": code, "msg": msg} instead of data. */
class ApiError(val code: Int, message: String) : Exception(message)

class StubServer(port: Int = 0) {
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    /** The data set, one list or object per key of data.json; handlers read and change it. */
    @Suppress("UNCHECKED_CAST")
    val data = json.fromJson(javaClass.getResource("/data.json")!!.readText()) as MutableMap<String, Any?>

    /** While true every call fails with HTTP 500, as a server that is down. */
    @Volatile
    var failing = false

    private val routes = LinkedHashMap<String, (Request) -> Any?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        route("api/config") { data["config"] }
        homeRoutes()
        starRoutes()
        memberRoutes()
        mineRoutes()
        server.createContext("/") { handle(it) }
    }

    fun route(path: String, handler: (Request) -> Any?) {
        routes[path] = handler
    }

    fun start() = apply { server.start() }

    @Suppress("UNCHECKED_CAST")
    fun list(key: String) = data[key] as MutableList<MutableMap<String, Any?>>

    /** A new user with no gold, no membership and no address, plus fields; its token is "token-<id>". */
    fun addUser(vararg fields: Pair<String, Any?>): MutableMap<String, Any?> {
        val id = list("users").maxOf { it.int("id")!! } + 1
        return mutableMapOf<String, Any?>(
            "id" to id, "token" to "token-$id", "nickname" to "游客$id", "userGold" to 0, "userConsumption" to 0,
            "userExpirationTime" to 0, "group" to 1, "userAddress" to "", *fields,
        ).also { list("users").add(it) }
    }

    /** The signed-in user that the call's token names. */
    fun user(request: Request) = list("users").firstOrNull { it["token"] == request.token && request.token != null }
        ?: throw ApiError(401, "请先登录")

    private fun handle(exchange: HttpExchange) {
        val params = HashMap<String, String>()
        val body = exchange.requestBody.readBytes().decodeToString()
        listOfNotNull(exchange.requestURI.rawQuery, body).joinToString("&").split("&").forEach {
            val pair = it.split("=", limit = 2)
            if (pair.size == 2) params[decode(pair[0])] = decode(pair[1])
        }
        val path = exchange.requestURI.path.trim('/')
        val handler = routes.entries.firstOrNull { (pattern, _) -> matches(pattern, path, params) }?.value
        val (status, answer) = when {
            failing -> 500 to mapOf("code" to 500, "msg" to "服务器错误")
            handler == null -> 404 to mapOf("code" to 404, "msg" to "no such call: $path")
            else -> try {
                200 to mapOf("code" to 200, "msg" to "ok", "data" to handler(Request(params, exchange.requestHeaders.getFirst("token"))))
            } catch (e: ApiError) {
                200 to mapOf("code" to e.code, "msg" to e.message)
            }
        }
        val bytes = json.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun matches(pattern: String, path: String, params: MutableMap<String, String>): Boolean {
        val want = pattern.split("/")
        val got = path.split("/")
        if (want.size != got.size) return false
        val found = want.indices.filter { want[it].startsWith("{") }.associate { want[it].trim('{', '}') to got[it] }
        if (want.indices.any { !want[it].startsWith("{") && want[it] != got[it] }) return false
        params.putAll(found)
        return true
    }
}
