/*
 * Runs the conversation and message repositories straight from Koin's global context, with no
 * activity launched, and stops Koin after each test. Three conversations, a, b and c, are created
 * one minute apart. After a is deleted and b is given a summary, listing must return newest first
 * with their summaries, and the most recent conversation must be c. Messages of b must come back
 * newest first.
 */
package com.zenbeno.melritia

import com.zenbeno.melritia.data.remote.ConversationRepository
import com.zenbeno.melritia.data.remote.MessageRepository
import com.zenbeno.melritia.models.MessageModel
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import unnamed.ConversationModel

/** The repositories' lookups by id and their orders, on the app's Koin graph and the Firestore stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun conversationsAreFoundByIdAndMessagesComeNewestFirst(): Unit = runBlocking {
        Firebase.auth.signInAnonymously()
        val conversations = GlobalContext.get().get<ConversationRepository>()
        val messages = GlobalContext.get().get<MessageRepository>()
        val now = Clock.System.now()
        // Each conversation is created i minutes after now, so c is the newest and a the oldest.
        val (a, b, c) = listOf("a", "b", "c").mapIndexed { i, id ->
            conversations.newConversation(ConversationModel(id = id, createdAt = now + i.minutes))
        }

        conversations.updateConversationSummary(b.id, "summary of b")
        conversations.deleteConversation(a.id)

        // A conversation whose summary was never updated is listed with an empty summary.
        assertEquals(listOf("c" to "", "b" to "summary of b"), conversations.fetchConversations().map { it.id to it.summary })
        assertEquals(c.id, conversations.fetchRecentConversation()?.id)

        listOf("first", "second", "third").forEachIndexed { i, text ->
            messages.createMessage(MessageModel(id = text, conversationId = b.id, question = text, createdAt = now + i.minutes))
        }
        // Three messages are stored but only the newest two are expected from the first emission,
        // so both the order and the count are checked.
        assertEquals(listOf("third", "second"), messages.fetchRecentMessages(b.id).first().map { it.question })
    }
}
