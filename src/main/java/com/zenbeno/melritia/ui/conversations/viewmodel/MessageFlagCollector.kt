/*
 * Marks the caller's shared flag true when an emitted string contains "Content flagged"; other
 * strings leave it unchanged.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

class MessageFlagCollector(private val flagged: Ref.BooleanRef) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.contains("Content flagged")) {
            flagged.element = true
        }
    }
}
