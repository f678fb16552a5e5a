/*
 * Holds a serializable conversation record whose id and createdAt default from two separate clock
 * reads, so they can differ slightly.
 */
package unnamed

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

@Serializable
data class ConversationModel(
    var id: String = Clock.System.now().toEpochMilliseconds().toString(),
    var title : String = "",
    @Serializable(with = InstantIso8601Serializer::class)
    var createdAt: Instant = Clock.System.now(),
    var summary : String = "",
)
