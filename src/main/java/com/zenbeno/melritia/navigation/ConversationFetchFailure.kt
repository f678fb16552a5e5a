/*
 * Records a failed fetch in Compose state by showing the exception message, or a fixed fallback
 * when null, and clearing loading.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.runtime.MutableState

private class ConversationFetchFailure(
    private val e: Exception,
    private val errorMessage: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
) {
    operator fun invoke() {
        errorMessage.value = e.message ?: "Failed to fetch conversation"
        isLoading.value = false
    }
}
