package com.zenbeno.melritia.navigation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each emitted page index to setJournalPage along with the held state.
 */
class JournalPageCollector(
    private val journalPage: MutableState<Int>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        setJournalPage(journalPage, value)
    }
}

/**
 * Writes the page index into the state that AppNavigation reads as journalPage.
 */
private fun setJournalPage(journalPage: MutableState<Int>, value: Int) {
    journalPage.value = value
}
