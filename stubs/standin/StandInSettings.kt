// Not a stand-in itself: the settings that the stand-ins of stubs/ serve (Remote Config values,
// the local Google account), read from stand-in-settings.properties on the class path.
package standin

import java.util.Properties

/**
 * A system property overrides the file: its name is "melritia." plus the key with its first '_'
 * written as '.', e.g. melritia.openai.base_url for openai_base_url.
 */
object StandInSettings {
    private val file: Properties by lazy {
        Properties().apply {
            StandInSettings::class.java.getResourceAsStream("/stand-in-settings.properties")?.use { load(it) }
        }
    }

    /**
     * Null when neither the system property nor the file names the key.
     */
    operator fun get(key: String): String? =
        System.getProperty("melritia." + key.replaceFirst('_', '.')) ?: file.getProperty(key)
}
