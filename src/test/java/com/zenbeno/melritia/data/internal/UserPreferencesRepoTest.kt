/*
 * Checks how UserPreferencesRepo treats errors from its DataStore. With a store whose reads throw
 * IOException, every preference flow falls back to its default: 0 chats, 4 for
 * boxBreathingPhaseTime, an empty nickname and false. An IllegalStateException from the same kind
 * of store reaches the collector instead.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class UserPreferencesRepoTest {

    /**
     * Reading data and calling updateData both throw, so the first collection of any flow hits the
     * error at once.
     */
    private fun failingStore(error: Throwable) = object : DataStore<Preferences> {
        override val data: Flow<Preferences> = flow { throw error }
        override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences) = throw error
    }

    @Test
    fun aReadErrorGivesTheDefaultsAndOtherErrorsPropagate(): Unit = runBlocking {
        val repo = UserPreferencesRepo(failingStore(IOException("disk")))
        assertEquals(0, repo.chatCount.first())
        assertEquals(4, repo.boxBreathingPhaseTime.first())
        assertEquals("", repo.userNickname.first())
        assertEquals(false, repo.hasSeenOnboarding.first())

        val broken = UserPreferencesRepo(failingStore(IllegalStateException("corrupt")))
        // assertThrows takes a plain lambda, hence the inner runBlocking to call the suspending
        // first().
        assertThrows(IllegalStateException::class.java) { runBlocking { broken.chatCount.first() } }
    }
}
