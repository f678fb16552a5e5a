/*
 * Sets the shared boolean when any emitted string contains "Content flagged"; it never resets it
 * to false.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

class JournalFeedbackFlagCollector(private val flagged: Ref.BooleanRef) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.contains("Content flagged")) {
            flagged.element = true
        }
    }
}
