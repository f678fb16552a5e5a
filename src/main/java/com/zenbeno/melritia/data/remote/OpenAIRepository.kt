package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.TextCompletionsParam
import kotlinx.coroutines.flow.Flow

/**
 * Moderation is both suspending and Flow-returning, so callers must suspend, then collect; emitted
 * results may be null.
 */
interface OpenAIRepository {

    /**
     * Sends a prompt to generate a text completion.
     * @param params parameters for the text completion request.
     */
    suspend fun textCompletions(params: TextCompletionsParam): String

    /**
     * Moderates content and checks for policy violations.
     *
     * @param input The content to be moderated.
     * @return a [Flow] emitting a [String] representing the moderation result.
     */
    suspend fun moderateContent(input: String): Flow<String?>

}
