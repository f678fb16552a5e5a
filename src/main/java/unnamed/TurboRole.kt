/*
 * Serializable message roles; each constant's name equals its lowercase value string.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
enum class TurboRole(val value: String) {
    user("user"), system("system"), assistant("assistant")
}
