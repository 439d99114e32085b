// Stand-in for the app's REST backend (userApi/paymentApi: apps, global config, coupons, Stripe payment
// intents, VIP) and its file storage (/files/<key>), serving the data in stubs/backend on 127.0.0.1.
package com.cytaza.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Backend {
    private val dir = File("stubs/backend")
    private val files = File(dir, "files").canonicalFile
    private val gson = GsonBuilder().serializeNulls().create()

    /** Port of the userApi endpoint in the app's Amplify configuration. */
    val port: Int by lazy {
        val cfg = JsonParser.parseString(File("src/main/res/raw/amplifyconfiguration.json").readText()).asJsonObject
        val api = cfg.getAsJsonObject("api").getAsJsonObject("plugins").getAsJsonObject("awsAPIPlugin")
        URI(api.getAsJsonObject("userApi").get("endpoint").asString).port
    }

    @Volatile var paid = false
    @Volatile var vip = false
    @Volatile var apkVersion = ""
    /** Files are sent chunked, with no content length. */
    @Volatile var chunked = false
    private var apps = JsonArray()
    private var coupons = mapOf<String, JsonObject>()
    private var global = JsonObject()
    private val intents = ConcurrentHashMap<String, Int>()
    private val log = mutableListOf<String>()
    val requests: List<String> get() = synchronized(log) { log.toList() }

    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    @Synchronized fun start() {
        reset()
        if (server != null) return
        val p = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 16).apply {
            executor = p
            createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
            start()
        }
        pool = p
    }

    @Synchronized fun stop() {
        server?.stop(0); pool?.shutdownNow()
        server = null; pool = null
    }

    @Synchronized fun reset() {
        apps = read("apps.json").asJsonArray
        apps.forEach { a -> a.asJsonObject.addProperty("size", sizeOf(a.asJsonObject["downloadUrl"].asString)) }
        coupons = read("coupons.json").asJsonArray.associate { c -> c.asJsonObject.let { it["couponCode"].asString to it } }
        global = read("global.json").asJsonObject
        apkVersion = global["apkVersion"].asString
        paid = false; vip = false; chunked = false
        intents.clear()
        synchronized(log) { log.clear() }
    }

    @Synchronized fun setAppVersion(appId: String, version: String) {
        val app = apps.map { it.asJsonObject }.firstOrNull { it["appId"].asString == appId }
            ?: throw IllegalArgumentException("no app $appId")
        app.addProperty("version", version)
    }

    private fun read(name: String): JsonElement = JsonParser.parseString(File(dir, name).readText())

    private fun sizeOf(key: String) = "${(File(files, key).length() + 1023) / 1024} KB"

    private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod
        val path = ex.requestURI.path
        synchronized(log) { log += "$method $path" }
        val body = if (method == "POST") ex.requestBody.readBytes().toString(Charsets.UTF_8) else ""
        try {
            when {
                method == "GET" && path == "/doom/app" -> json(ex, synchronized(this) { apps.deepCopy() })
                method == "GET" && path == "/doom/global" -> json(ex, mapOf("success" to true, "data" to globalData()))
                method == "GET" && path.startsWith("/doom/coupon/") -> {
                    val c = coupons[path.removePrefix("/doom/coupon/")]
                    json(ex, mapOf("success" to (c != null), "data" to c))
                }
                method == "POST" && path == "/doom/stripe/create" -> json(ex, create(body))
                method == "POST" && path == "/doom/stripe/confirm" -> json(ex, confirm(body))
                method == "GET" && path == "/doom/stripe/vip" -> json(ex, mapOf("isVip" to vip, "error" to null))
                method == "GET" && (path == "/about" || path == "/privacy-policy") ->
                    send(ex, 200, File(dir, path.drop(1) + ".html").readBytes(), "text/html; charset=utf-8")
                method == "GET" && path.startsWith("/files/") -> file(ex, path.removePrefix("/files/"))
                else -> send(ex, 404, "Not found")
            }
        } catch (e: Exception) {
            send(ex, 500, "Error: $e")
        }
    }

    private fun globalData() = synchronized(this) { global.deepCopy() }.apply {
        addProperty("url", "http://127.0.0.1:$port")
        addProperty("apkVersion", apkVersion)
    }

    private fun obj(body: String): JsonObject =
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: JsonObject()

    private fun str(o: JsonObject, k: String) = o[k]?.takeIf { it.isJsonPrimitive }?.asString

    private fun create(body: String): Map<String, Any?> {
        val req = obj(body)
        val amount = str(req, "amount")?.toDoubleOrNull()
        if (amount == null || amount.isNaN() || amount <= 0) {
            return mapOf("success" to false, "clientSecret" to null, "paymentIntentId" to null,
                "amount" to null, "currency" to null, "error" to "Invalid amount")
        }
        val id = "pi_" + hex(24)
        intents[id] = Math.round(amount).toInt()
        return mapOf("success" to true, "clientSecret" to "${id}_secret_${hex(16)}", "paymentIntentId" to id,
            "amount" to intents[id], "currency" to (str(req, "currency") ?: "usd").lowercase(), "error" to null)
    }

    private fun confirm(body: String): Map<String, Any> {
        val ok = paid && str(obj(body), "paymentIntentId")?.let { intents.containsKey(it) } == true
        if (ok) vip = true
        return mapOf("status" to if (ok) "succeeded" else "requires_payment_method", "isSuccessful" to ok)
    }

    private fun hex(n: Int) = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").take(n)

    private fun file(ex: HttpExchange, key: String) {
        val f = File(files, key).canonicalFile
        if (!f.isFile || !f.path.startsWith(files.path + File.separator)) return send(ex, 404, "Not found")
        val type = when (f.extension) {
            "apk" -> "application/vnd.android.package-archive"
            "png" -> "image/png"
            else -> "application/octet-stream"
        }
        send(ex, 200, f.readBytes(), type, chunked)
    }

    private fun json(ex: HttpExchange, value: Any) = send(ex, 200, gson.toJson(value).toByteArray(), "application/json")

    private fun send(ex: HttpExchange, code: Int, text: String) = send(ex, code, text.toByteArray(), "text/plain")

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String, chunked: Boolean = false) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (chunked) 0 else if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
