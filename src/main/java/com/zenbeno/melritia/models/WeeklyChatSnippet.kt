package com.zenbeno.melritia.models

import kotlinx.datetime.LocalDate

/**
 * One exchange of a day's chat: the user's message and the reply, if one was stored.
 */
data class WeeklyChatSnippet(
    val date: LocalDate,
    val conversationId: String,
    val userMessage: String,
    val botMessage: String? = null
)
