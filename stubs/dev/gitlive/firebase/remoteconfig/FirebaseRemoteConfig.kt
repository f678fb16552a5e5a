// Stand-in for dev.gitlive firebase-config (the Kotlin Remote Config API): the values come from
// stand-in-settings.properties (standin.StandInSettings), served as if fetched and activated.
package dev.gitlive.firebase.remoteconfig

import dev.gitlive.firebase.Firebase
import standin.StandInSettings

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.instance

class FirebaseRemoteConfig private constructor() {
    private val settings = FirebaseRemoteConfigSettings()

    /**
     * Kept, though nothing is fetched from anywhere.
     */
    suspend fun settings(init: FirebaseRemoteConfigSettings.() -> Unit) = settings.init()

    /**
     * True: the file's values are the active ones at all times.
     */
    suspend fun fetchAndActivate(): Boolean = true

    /**
     * A key the file lacks reads as Remote Config's static default ("", false).
     */
    fun getValue(key: String) = FirebaseRemoteConfigValue(StandInSettings[key] ?: "")

    internal companion object {
        val instance = FirebaseRemoteConfig()
    }
}

class FirebaseRemoteConfigSettings internal constructor() {
    var minimumFetchIntervalInSeconds: Long = 43200L
}

/**
 * For text that is neither a true nor a false spelling, Firebase's Android SDK throws
 * IllegalArgumentException from asBoolean, while this stub reads it as false.
 */
class FirebaseRemoteConfigValue internal constructor(private val value: String) {
    /**
     * Remote Config's spellings: 1, true, t, yes, y, on are true, anything else false.
     */
    fun asBoolean() = value.trim().lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    fun asString() = value
}
