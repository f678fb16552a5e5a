package unnamed

// Modelo de Feedback
data class Feedback(
    val message: String,
    val rating: Float,
    val timestamp: String,
    val userId: String,
    val type: String
)
