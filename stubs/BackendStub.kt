// Stand-in for the vendor's backend: an HTTP+JSON server on 127.0.0.1 that speaks the contract of
// the SDK's API classes, keeps its state (users, tokens, models, devices, usages, log records) in
// memory, seeded from stubs/backend.json. Its licence endpoints stand for a licence server and
// always refuse. Started in-process by the example and the tests, or alone through main().
package tools.mitra.mobile.sdk.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Routes every request through one handler: login, refresh and logout are answered without a
 * token, while any other call first needs a Bearer access token still within its lifetime (401
 * with WWW-Authenticate otherwise), then gets 503 while unavailable is set, before
 * handleAuthorized picks the endpoint by method and path. Login and refresh each issue a new
 * random access and refresh token pair; a refresh removes the token it presents, so each refresh
 * token works once, and logout drops it. Registration is keyed by the MAC address, so registering
 * the same address again returns the stored device with its first id. Responses without JSON have
 * an empty body and no content type, and routes that pass the token check but match nothing give
 * 404.
 */
class BackendStub(
    private val accessLifetimeSeconds: Int = 300,
    private val refreshLifetimeSeconds: Int = 86_400,
    port: Int = 0,
) : AutoCloseable {
    private val seed = Json.parseToJsonElement(
        checkNotNull(BackendStub::class.java.getResource("/backend.json")).readText()
    ).jsonObject
    private val users = seed.getValue("users").jsonObject.mapValues { it.value.jsonPrimitive.content }
    val models: List<JsonObject> = seed.getValue("models").jsonArray.map { it.jsonObject }

    private val accessTokens = ConcurrentHashMap<String, Long>()

    /** Refresh tokens that are issued and neither used nor revoked. */
    val refreshTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Registered devices by their MAC address. */
    val devices = ConcurrentHashMap<String, JsonObject>()

    /** Uploaded usages by device id. */
    val usages = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val logUploads = CopyOnWriteArrayList<JsonObject>()
    val refreshes = AtomicInteger()

    /** Runs as each usage upload arrives, before it is stored and answered. */
    @Volatile
    var onUsage: () -> Unit = {}

    /** While true, every authorized call answers 503 Service Unavailable. */
    @Volatile
    var unavailable = false

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): BackendStub = apply { server.start() }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/").split("/")
        val body = exchange.requestBody.readBytes().decodeToString()
        val route = exchange.requestMethod + " " + path.joinToString("/")
        when {
            route == "POST api/auth/login" -> {
                val form = parseForm(body)
                if (users[form["username"]] == form["password"] && form["password"] != null) issueTokens(exchange)
                else unauthorized(exchange)
            }
            route == "POST api/auth/refresh" ->
                if (refreshTokens.remove(parseForm(body)["refreshToken"])) {
                    refreshes.incrementAndGet()
                    issueTokens(exchange)
                } else unauthorized(exchange)
            route == "POST api/auth/logout" -> {
                refreshTokens.remove(parseForm(body)["refreshToken"])
                respond(exchange, 200, null)
            }
            !authorized(exchange) -> unauthorized(exchange)
            unavailable -> respond(exchange, 503, null)
            else -> handleAuthorized(exchange, path, body)
        }
    }

    private fun handleAuthorized(exchange: HttpExchange, path: List<String>, body: String) {
        val query = parseForm(exchange.requestURI.rawQuery.orEmpty())
        val route = exchange.requestMethod + " " + path.joinToString("/")
        when {
            route == "GET api/device/models" -> respond(exchange, 200, JsonArray(models.filter { model ->
                listOf("name", "description", "manufacturer").all { query[it] == null || text(model, it) == query[it] } &&
                    (query["type"] == null || text(model.getValue("type").jsonObject, "code") == query["type"]) &&
                    (query["sdkCompatible"] == null || text(model, "isSdkCompatible") == query["sdkCompatible"])
            }.map(::modelDto)))
            route.startsWith("GET api/device/model/") -> models.find { text(it, "modelId") == path[3] }
                ?.let { model ->
                    respond(exchange, 200, JsonObject(modelDto(model) + mapOf(
                        "linkUri" to JsonNull, "docLinkUri" to JsonNull, "sdkSettings" to model.getValue("sdkSettings"),
                    )))
                } ?: respond(exchange, 404, null)
            route == "GET api/device/sdkmobile" -> devices[query["deviceId"]]?.let { respond(exchange, 200, it) }
                ?: respond(exchange, 404, null)
            route == "POST api/device/sdkmobile/registration" -> register(exchange, Json.parseToJsonElement(body).jsonObject)
            route == "POST api/device/sdkmobile/logging" -> {
                logUploads.add(Json.parseToJsonElement(body).jsonObject)
                respond(exchange, 200, null)
            }
            // The licence server: no device holds a valid licence, and none is granted.
            route.startsWith("GET api/license/device/") -> respond(exchange, 200, JsonArray(emptyList()))
            route == "POST api/license/sdkmobile" -> respond(exchange, 403, null)
            route.startsWith("POST api/assembly/device/") && route.endsWith("/usage") -> {
                val deviceId = path[3]
                onUsage()
                if (devices.values.none { text(it, "deviceId") == deviceId }) return respond(exchange, 404, null)
                val uploaded = Json.parseToJsonElement(body).jsonObject.getValue("Usages").jsonArray.map { it.jsonObject }
                usages.getOrPut(deviceId) { CopyOnWriteArrayList() }.addAll(uploaded)
                respond(exchange, 200, null)
            }
            else -> respond(exchange, 404, null)
        }
    }

    private fun register(exchange: HttpExchange, request: JsonObject) {
        val model = models.find { text(it, "modelId") == text(request, "modelId") } ?: return respond(exchange, 404, null)
        val device = devices.getOrPut(text(request, "deviceIdExternal")!!) {
            buildJsonObject {
                put("deviceId", UUID.randomUUID().toString())
                listOf("name", "description", "deviceIdExternal", "firmware").forEach { put(it, request[it] ?: JsonNull) }
                put("comment", JsonNull)
                put("deviceModel", modelDto(model))
            }
        }
        respond(exchange, 200, device)
    }

    private fun issueTokens(exchange: HttpExchange) {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = System.currentTimeMillis() + accessLifetimeSeconds * 1000L
        refreshTokens.add(refresh)
        respond(exchange, 200, buildJsonObject {
            put("accessToken", access)
            put("accessExpiresIn", accessLifetimeSeconds)
            put("refreshToken", refresh)
            put("refreshExpiresIn", refreshLifetimeSeconds)
        })
    }

    private fun authorized(exchange: HttpExchange): Boolean {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: return false
        return (accessTokens[token] ?: 0) > System.currentTimeMillis()
    }

    private fun unauthorized(exchange: HttpExchange) {
        exchange.responseHeaders.add("WWW-Authenticate", "Bearer")
        respond(exchange, 401, null)
    }

    private fun respond(exchange: HttpExchange, status: Int, json: JsonElement?) {
        val bytes = json?.toString()?.encodeToByteArray() ?: ByteArray(0)
        if (json != null) exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun modelDto(model: JsonObject) = JsonObject(model - setOf("sdkSettings", "device"))

    private fun text(json: JsonObject, key: String): String? = (json[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

    private fun parseForm(text: String): Map<String, String> = text.split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
    }

    companion object {
        /** Runs the stand-in alone: the first argument is the port, 8080 by default. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = BackendStub(port = args.firstOrNull()?.toInt() ?: 8080).start()
            println("Backend stand-in at ${backend.baseUrl}, users: ${backend.users.keys}")
        }
    }
}
