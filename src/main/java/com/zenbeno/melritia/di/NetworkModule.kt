package com.zenbeno.melritia.di

import com.zenbeno.melritia.data.api.OpenAIApi
import com.zenbeno.melritia.data.api.OpenAIApiImpl
import com.zenbeno.melritia.data.remote.OpenAIRepository
import com.zenbeno.melritia.data.remote.OpenAIRepositoryImpl
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.remoteconfig.remoteConfig
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.dsl.module

fun networkModule(): Module {
    return module {
        single {
            // One Json instance shared by content negotiation, the API and the repository.
            Json {
                // Response fields the models don't declare are skipped instead of failing
                // decoding.
                ignoreUnknownKeys = true
                isLenient = true
            }
        }

        single {
            HttpClient {
                install(ContentNegotiation) { json(get<Json>()) }
                install(Logging) {
                    // HEADERS logs request and response headers but never bodies.
                    level = LogLevel.HEADERS
                    // Keep the API key out of the logs
                    sanitizeHeader { header -> header == HttpHeaders.Authorization }
                }
                defaultRequest {
                    // Relative request paths resolve against this base URL, set through Firebase
                    // Remote Config (openai_base_url) and OpenAI's own when unset.
                    url(Firebase.remoteConfig.getValue("openai_base_url").asString().ifBlank { "https://api.openai.com/" })
                    // The API key is provided through Firebase Remote Config
                    header("Authorization", "Bearer ${Firebase.remoteConfig.getValue("openai_key").asString()}")
                }
            }
        }
        // Bound to the interface so consumers depend on OpenAIApi, not the implementation.
        single<OpenAIApi> {
            OpenAIApiImpl(
                client = get<HttpClient>(),
                json = get<Json>()
            )
        }
        single<OpenAIRepository> {
            // get() infers each argument from its parameter type, so openAIApi resolves to OpenAIApi.
            OpenAIRepositoryImpl(
                openAIApi = get(),
                json = get()
            )
        }
    }
}
