package unnamed

import kotlinx.serialization.Serializable

// Modelo de Feedback
@Serializable
data class Feedback(
    val message: String,
    val rating: Float,
    val timestamp: String,
    val userId: String,
    val type: String
)
