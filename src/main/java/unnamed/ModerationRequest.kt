/*
 * Serializable request body that carries one text, as input.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class ModerationRequest(val input: String)
