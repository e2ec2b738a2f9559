// Stand-in for OneSignal's REST API server (can't be had here): a small server on 127.0.0.1 that does the
// work of the requests that the app and the OneSignal SDK send, and keeps what it was sent.
package onesignal

import com.onesignal.OneSignal
import com.onesignal.core.internal.config.ConfigModelStore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class OneSignalApiServer private constructor(private val server: HttpServer) {

    val url get() = "http://127.0.0.1:${server.address.port}/"

    /** Every request received, as "METHOD /path body". */
    val requests = CopyOnWriteArrayList<String>()

    /** Each subscription id, with the app that it was created under. */
    private val subscriptionApps = ConcurrentHashMap<String, String>()

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests += "${exchange.requestMethod} $path $body"
        val json = if (body.isBlank()) JSONObject() else JSONObject(body)
        val app = path.split("/").getOrNull(2).orEmpty()
        var status = 200
        val answer = when {
            exchange.requestMethod == "POST" && path.matches(Regex("/apps/[^/]+/users")) -> {
                json.optJSONArray("subscriptions")?.let { subs ->
                    for (i in 0 until subs.length()) subscribe(app, subs.getJSONObject(i))
                }
                json.put("identity", (json.optJSONObject("identity") ?: JSONObject())
                    .put("onesignal_id", UUID.randomUUID().toString()))
            }
            exchange.requestMethod == "POST" && path.matches(Regex("/apps/[^/]+/users/by/onesignal_id/[^/]+/subscriptions")) ->
                json.put("subscription", subscribe(app, json.getJSONObject("subscription")))
            path.matches(Regex("/apps/[^/]+/subscriptions/[^/]+/iams")) ->
                JSONObject().put("in_app_messages", JSONArray().put(JSONObject(JOURNEY)))
            path.matches(Regex("/in_app_messages/[^/]+/variants/[^/]+/html")) ->
                JSONObject().put("html", JOURNEY_PAGE).put("display_duration", 0)
            exchange.requestMethod == "POST" && path == "/notifications" -> {
                val ids = json.optJSONArray("include_subscription_ids") ?: JSONArray()
                val recipients = (0 until ids.length()).count { subscriptionApps[ids.getString(it)] == json.optString("app_id") }
                val errors = JSONArray()
                if (recipients == 0) errors.put("include_subscription_ids names no subscription of app_id")
                if (json.optJSONObject("contents")?.has("en") != true) errors.put("contents.en is missing")
                if (errors.length() > 0) JSONObject().put("errors", errors).also { status = 400 }
                else JSONObject().put("id", UUID.randomUUID().toString()).put("recipients", recipients)
            }
            else -> JSONObject()
        }
        val bytes = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * Points the started SDK at this server: its stored base URL, the config model's apiUrl. Written into the
     * stored config before the start, it can't be relied on: the SDK reads the stored "id" back through the
     * first of its methods whose name holds "id", in the JVM's varying order, and may take a Boolean one.
     */
    fun serveSdk() {
        OneSignal.services.getService(ConfigModelStore::class.java).model.apiUrl = url
    }

    private fun subscribe(app: String, subscription: JSONObject): JSONObject {
        val id = UUID.randomUUID().toString()
        subscriptionApps[id] = app
        return subscription.put("id", id)
    }

    companion object {
        /** The app's one in-app message: the journey that the welcome dialog's trigger brings. */
        private const val JOURNEY = """{"id":"first-journey","variants":{"all":{"default":"first-journey-page"}},
            "triggers":[[{"id":"journey-trigger","kind":"custom","property":"ai_implementation_campaign_email_journey",
            "operator":"equal","value":"true"}]],"redisplay":{"limit":1,"delay":0},"has_liquid":false}"""

        private const val JOURNEY_PAGE = "<html><body><h1>Welcome to your first journey</h1>" +
            "<button onclick=\"OSAndroid.postMessage(JSON.stringify({type:'action_taken',body:{id:'b1',close:true}}))\">" +
            "Close</button></body></html>"

        /** Starts a server and points the app's REST calls (the setting onesignal.api.url) at it. */
        fun start(): OneSignalApiServer {
            val api = OneSignalApiServer(HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0))
            api.server.createContext("/", api::handle)
            api.server.start()
            System.setProperty("onesignal.api.url", api.url)
            return api
        }
    }
}
