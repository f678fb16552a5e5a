/*
 * Checks that opening a chat reaches analytics by reading what Mixpanel stored on the device, not
 * by watching the network. The test signs in anonymously as a returning user and opens a chat from
 * Home's stress card. It then polls the event queue until a ChatScreenViewed event appears or ten
 * seconds pass.
 */
package com.zenbeno.melritia

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.test.core.app.ApplicationProvider
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test

/**
 * Analytics. Mixpanel queues every tracked event in its own database (offline here, uploads
 * fail and the queue stays). Firebase Analytics gets the same calls, but without Google Play
 * services its SDK turns collection off, so nothing of it can be seen (README, Analytics).
 */
class AnalyticsTest : AppTestBase() {

    private fun mixpanelEvents(): List<JSONObject> = try {
        val db = ApplicationProvider.getApplicationContext<AndroidApp>().getDatabasePath("mixpanel")
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
            it.rawQuery("SELECT data FROM events", null).use { rows ->
                buildList { while (rows.moveToNext()) add(JSONObject(rows.getString(0))) }
            }
        }
    } catch (e: SQLiteException) {
        // Until Mixpanel creates its database and events table, the open or the query throws. That
        // counts as no events, so the wait keeps polling.
        emptyList()
    }

    @Test
    fun openingAChatLogsItsScreenViewToMixpanel() {
        returningUser()
        runBlocking { Firebase.auth.signInAnonymously() }
        launch()
        tap("Medium") // a level on Home's stress card opens a new chat
        waitForText("How are you feeling?")
        compose.waitUntil(10_000) { mixpanelEvents().any { it.getString("event") == "ChatScreenViewed" } }
    }
}
