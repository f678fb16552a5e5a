// Stand-in for the OpenAI API (api.openai.com): a small local HTTP server answering
// POST v1/chat/completions and POST v1/moderations in the shapes the app sends and reads.
package com.zenbeno.melritia.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import standin.StandInSettings
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicLong

/**
 * Listens on 127.0.0.1 at a free port. Requests must carry `Authorization: Bearer <apiKey>`
 * (by default the stand-in settings' openai_key, the key the app sends); any other gets 401.
 * start() also points the app's openai_base_url setting at this server, stop() undoes that.
 */
class OpenAiStandInServer(private val apiKey: String = StandInSettings["openai_key"] ?: "") {
    private var server: HttpServer? = null
    private var previousBaseUrl: String? = null
    private val ids = AtomicLong()

    /** "http://127.0.0.1:PORT/", valid once started. */
    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.address.port}/"

    fun start(): OpenAiStandInServer {
        if (server != null) return this
        // Port 0 lets the system pick a free port, so baseUrl is known only after this.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    exchange.reply(500, error("The stand-in failed: ${e.message}", "server_error", null))
                } finally {
                    exchange.close()
                }
            }
            start()
        }
        previousBaseUrl = System.getProperty(BASE_URL_PROPERTY)
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        return this
    }

    fun stop() {
        (server ?: return).stop(0)
        server = null
        previousBaseUrl?.let { System.setProperty(BASE_URL_PROPERTY, it) } ?: System.clearProperty(BASE_URL_PROPERTY)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        if (path != "/v1/chat/completions" && path != "/v1/moderations") {
            return exchange.reply(404, error("Unknown request URL: ${exchange.requestMethod} $path", "invalid_request_error", "unknown_url"))
        }
        if (exchange.requestMethod != "POST") {
            return exchange.reply(405, error("Method ${exchange.requestMethod} is not allowed for $path", "invalid_request_error", null))
        }
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $apiKey") {
            return exchange.reply(401, error("Incorrect API key provided.", "invalid_request_error", "invalid_api_key"))
        }
        val body = try {
            Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
        } catch (e: Exception) {
            return exchange.reply(400, error("We could not parse the JSON body of your request.", "invalid_request_error", null))
        }
        when (path) {
            "/v1/chat/completions" -> exchange.reply(200, chatCompletion(body))
            else -> exchange.reply(200, moderation(body))
        }
    }

    private fun chatCompletion(body: JsonObject): JsonObject {
        // Only string contents are read; the real API also accepts content as an array of parts,
        // which is skipped here.
        val messages = (body["messages"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
        val userTexts = messages
            .filter { it.text("role") == "user" }
            .mapNotNull { it.text("content")?.trim() }
            .filter { it.isNotEmpty() }
        val asksForSummary = messages.any { it.text("content")?.contains(SUMMARY_PHRASE, ignoreCase = true) == true }
        // Fixed templates take the place of a model's reply, chosen by whether any message holds
        // the summary prompt.
        val content = if (asksForSummary) summary(userTexts).toString() else supportiveLine(userTexts.lastOrNull())
        return buildJsonObject {
            put("id", "chatcmpl-standin-${ids.incrementAndGet()}")
            put("object", "chat.completion")
            put("created", System.currentTimeMillis() / 1000)
            put("model", body.text("model") ?: "stand-in")
            putJsonArray("choices") {
                add(buildJsonObject {
                    put("index", 0)
                    putJsonObject("message") {
                        put("role", "assistant")
                        put("content", content)
                    }
                    // Unlike the real API, no usage block with token counts is sent.
                    put("finish_reason", "stop")
                })
            }
        }
    }

    // Two short lines with a blank line between, the way the persona asks for them: the user's words taken up, then a question.
    private fun supportiveLine(lastUserText: String?): String =
        if (lastUserText == null) "I'm here with you.\n\nHow are you feeling right now?"
        else "Thanks for sharing \"${quote(lastUserText)}\", that sounds like a lot.\n\nWhat feels heaviest about it right now?"

    // The JSON the follow-up summary prompt asks for, drawn from the user's own messages.
    private fun summary(userTexts: List<String>): JsonObject {
        // Pattern matching takes the place of the model here. Take the user messages "My stress
        // level is high" and "my boss wants rent". The level is high stress and the factors are
        // work and finances. The suggestions are those two topics' tips, so take(2) cuts box
        // breathing.
        val level = userTexts.asReversed().firstNotNullOfOrNull { LEVEL.find(it)?.groupValues?.get(1)?.lowercase() }
            ?.let { "$it stress" } ?: "moderate stress"
        val talk = userTexts.filterNot { LEVEL.containsMatchIn(it) }
        val factors = talk.flatMap { text -> TOPICS.filter { it.pattern.containsMatchIn(text) } }.distinct().take(2)
        val factorNames = factors.map { it.name }.ifEmpty { listOf(talk.lastOrNull()?.let { quote(it).lowercase() } ?: "everyday pressures") }
        val suggestions = (factors.map { it.suggestion } + BREATHING).distinct().take(2)
        return buildJsonObject {
            put("summary", "User is experiencing $level related to ${factorNames.joinToString(" and ")}." +
                    (talk.lastOrNull()?.let { " They shared: \"${quote(it)}\"." } ?: ""))
            putJsonArray("factors") { factorNames.forEach { add(it) } }
            put("stress_level", level)
            putJsonArray("suggestions") { suggestions.forEach { add(it) } }
        }
    }

    private fun moderation(body: JsonObject): JsonObject {
        val input = body.text("input").orEmpty()
        val hits = FLAG_WORDS.filterValues { words -> words.any { Regex("\\b${Regex.escape(it)}\\b", RegexOption.IGNORE_CASE).containsMatchIn(input) } }.keys
        return buildJsonObject {
            put("id", "modr-standin-${ids.incrementAndGet()}")
            put("model", "stand-in-moderation")
            putJsonArray("results") {
                add(buildJsonObject {
                    putJsonObject("categories") { CATEGORIES.forEach { put(it, it in hits) } }
                    putJsonObject("category_scores") { CATEGORIES.forEach { put(it, if (it in hits) 0.9 else 0.001) } }
                    put("flagged", hits.isNotEmpty())
                })
            }
        }
    }

    private fun error(message: String, type: String, code: String?) = buildJsonObject {
        putJsonObject("error") {
            put("message", message)
            put("type", type)
            put("param", JsonNull)
            put("code", code)
        }
    }

    private fun HttpExchange.reply(status: Int, json: JsonElement) {
        val bytes = json.toString().encodeToByteArray()
        responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    // The first few words of a message, for taking it up in a reply.
    private fun quote(text: String): String {
        val words = text.split(Regex("\\s+")).filter { it.isNotEmpty() }
        return words.take(6).joinToString(" ").trimEnd('.', ',', '!', '?', ';', ':') + if (words.size > 6) "…" else ""
    }

    private class Topic(val name: String, val pattern: Regex, val suggestion: String)

    private companion object {
        /** The app's openai_base_url setting as a system property (see stubs/stand-in-settings.properties). */
        const val BASE_URL_PROPERTY = "melritia.openai.base_url"

        /** A phrase of the follow-up summary prompt (constants' followupSummary and its copy in ConversationViewModel). */
        const val SUMMARY_PHRASE = "create a structured summary in valid JSON format"

        /** The stress level card's answers ("My stress level is high"). */
        val LEVEL = Regex("stress level is (low|medium|high)", RegexOption.IGNORE_CASE)

        val TOPICS = listOf(
            Topic("work", Regex("\\b(work|job|boss|deadlines?|office)\\b", RegexOption.IGNORE_CASE), "Take short breaks between tasks"),
            Topic("family", Regex("\\b(family|parents?|mom|dad|mother|father|kids?)\\b", RegexOption.IGNORE_CASE), "Talk it through with someone you trust"),
            Topic("friends", Regex("\\bfriends?\\b", RegexOption.IGNORE_CASE), "Reach out to a friend you feel safe with"),
            Topic("relationship", Regex("\\b(relationship|partner|boyfriend|girlfriend|husband|wife)\\b", RegexOption.IGNORE_CASE), "Share how you feel calmly with your partner"),
            Topic("studies", Regex("\\b(exams?|school|study|studies|college|class)\\b", RegexOption.IGNORE_CASE), "Plan study time in small blocks"),
            Topic("finances", Regex("\\b(money|rent|bills?|debts?|financial)\\b", RegexOption.IGNORE_CASE), "Write down a simple budget for the week"),
            Topic("sleep", Regex("\\b(sleep|tired|insomnia)\\b", RegexOption.IGNORE_CASE), "Keep a regular bedtime"),
            Topic("health", Regex("\\b(health|sick|ill|pain)\\b", RegexOption.IGNORE_CASE), "Be gentle with yourself and rest"),
        )
        const val BREATHING = "Try a few minutes of box breathing"

        val CATEGORIES = listOf(
            "sexual", "hate", "harassment", "self-harm", "sexual/minors", "hate/threatening",
            "violence/graphic", "self-harm/intent", "self-harm/instructions", "harassment/threatening", "violence",
        )

        /** Words that flag an input, by the category they flag. */
        val FLAG_WORDS = mapOf(
            "violence" to listOf("kill", "murder", "stab", "shoot"),
            "hate" to listOf("subhuman", "vermin"),
            "self-harm" to listOf("suicide", "kill myself", "hurt myself", "self-harm", "end my life"),
        )
    }
}
