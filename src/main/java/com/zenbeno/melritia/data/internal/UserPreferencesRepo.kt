/*
 * Turns one Preferences DataStore into typed reads and writes for the app's settings and
 * bookkeeping. Every read starts from dataStore.data and passes a catch step that turns I/O read
 * errors into an empty snapshot. It then maps one key, substituting a default where the type is
 * non-null. Every write is a single dataStore.edit transaction on one key. The flows are cold and
 * nothing deduplicates them, so each collector does its own read, and a change to any key re-emits
 * every mapped flow, often with an unchanged value.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.byteArrayPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Every flow reads a read failure (IOException) as empty preferences, so it emits its default.
 */
class UserPreferencesRepo(private val dataStore: DataStore<Preferences>) {

    /**
     * An absent nickname reads as "", so a saved blank and no nickname at all look the same.
     */
    val userNickname: Flow<String> = dataStore.data.catch { handleUserNicknameReadError(it) }.map { it[USER_NICKNAME] ?: "" }
    /**
     * Null only when the key is absent. AuthRepositoryImpl.deleteAccount saves "" rather than
     * removing the key, so after deletion this emits an empty string.
     */
    val userIdToken: Flow<String?> = dataStore.data.catch { handleUserIdTokenReadError(it) }.map { it[USER_ID_TOKEN] }
    /**
     * False until saveOnboardingStatus(true) runs; writing false later turns it off again.
     */
    val hasSeenOnboarding: Flow<Boolean> =
        dataStore.data.catch { handleOnboardingReadError(it) }.map { it[HAS_SEEN_ONBOARDING] ?: false }
    /**
     * Same false default as onboarding; saveNoticeScreenStatus writes it.
     */
    val hasSeenNoticeScreen: Flow<Boolean> =
        dataStore.data.catch { handleNoticeScreenReadError(it) }.map { it[HAS_SEEN_NOTICE_SCREEN] ?: false }
    val hasSeenConcernSelection: Flow<Boolean> =
        dataStore.data.catch { handleConcernSelectionReadError(it) }.map { it[HAS_SEEN_CONCERN_SELECTION] ?: false }
    val chatCount: Flow<Int> = dataStore.data.catch { handleChatCountReadError(it) }.chatCounts()
    val journalCount: Flow<Int> = dataStore.data.catch { handleJournalCountReadError(it) }.journalCounts()
    /**
     * Both feedback flags read false when unset; each has its own key and its own save method.
     */
    val chatFeedbackGiven: Flow<Boolean> =
        dataStore.data.catch { handleChatFeedbackReadError(it) }.map { it[CHAT_FEEDBACK_GIVEN] ?: false }
    val journalFeedbackGiven: Flow<Boolean> =
        dataStore.data.catch { handleJournalFeedbackReadError(it) }.map { it[JOURNAL_FEEDBACK_GIVEN] ?: false }
    /**
     * Null until saveLastResetDate first writes a value.
     */
    val lastResetDate: Flow<String?> = dataStore.data.catch { handleLastResetDateReadError(it) }.map { it[LAST_RESET_DATE] }
    /**
     * Null when unset. Saving an empty query stores "", which reads back as "", not null.
     */
    val followUpQuery: Flow<String?> = dataStore.data.catch { handleFollowUpQueryReadError(it) }.map { it[FOLLOW_UP_QUERY] }
    val goToChatContinueScreen: Flow<Boolean> =
        dataStore.data.catch { handleGoToChatContinueScreenReadError(it) }.map { it[GO_TO_CHAT_CONTINUE_SCREEN] ?: false }
    val boxBreathingPhaseTime: Flow<Int> =
        dataStore.data.catch { handleBoxBreathingPhaseTimeReadError(it) }.boxBreathingPhaseTimes()
    /**
     * Defaults to 4 seconds only when the key is missing. A saved 0 reads back as 0.
     */
    val triangleBreathingPhaseTime: Flow<Int> =
        dataStore.data.catch { handleTriangleBreathingPhaseTimeReadError(it) }.map { it[TRIANGLE_BREATHING_PHASE_TIME] ?: 4 }
    /**
     * Also defaults to 4, but it is stored under its own key, independent of the triangle phase.
     */
    val rectangleBreathingInhaleExhaleTime: Flow<Int> = dataStore.data
        .catch { handleRectangleBreathingInhaleExhaleTimeReadError(it) }
        .map { it[RECTANGLE_BREATHING_INHALE_EXHALE_TIME] ?: 4 }
    /**
     * Defaults to 6, so an untouched rectangle pattern reads as 4 seconds in and out with a
     * 6-second hold.
     */
    val rectangleBreathingHoldTime: Flow<Int> =
        dataStore.data.catch { handleRectangleBreathingHoldTimeReadError(it) }.map { it[RECTANGLE_BREATHING_HOLD_TIME] ?: 6 }
    /**
     * Like the other date flows, this stays null until its save method writes a value.
     */
    val lastPermissionDialogDate: Flow<String?> = dataStore.data
        .catch { handleLastPermissionDialogDateReadError(it) }.map { it[LAST_PERMISSION_DIALOG_DATE] }
    val shareSheetShownDate: Flow<String?> =
        dataStore.data.catch { emitEmptyPreferencesOnIoError(it) }.map { it[SHARESHEET_SHOWN_DATE] }

    // The JVM names keep these apart from the getters of the properties they return.
    @JvmName("userNicknameFlow")
    fun getUserNickname(): Flow<String> = userNickname

    @JvmName("followUpQueryFlow")
    fun getFollowUpQuery(): Flow<String?> = followUpQuery

    @JvmName("goToChatContinueScreenFlow")
    fun getGoToChatContinueScreen(): Flow<Boolean> = goToChatContinueScreen

    /**
     * Builds a new flow on each call. Its non-null String comes from notificationShownDateFlow,
     * not from a default set here.
     */
    fun getNotificationShownDate(): Flow<String> =
        notificationShownDateFlow(dataStore.data.catch { emitEmptyPreferencesOnIoError(it) })

    /**
     * Also rebuilt on every call, unlike the properties above, which are created once with the
     * repository.
     */
    fun getChatDate(): Flow<String?> = dataStore.data.catch { handleChatDateReadError(it) }.map { it[LAST_CHAT_DATE] }

    fun getJournalDate(): Flow<String?> =
        dataStore.data.catch { handleJournalDateReadError(it) }.map { it[LAST_JOURNAL_DATE] }

    /**
     * False when the write failed.
     */
    suspend fun saveUserIdToken(userIdToken: String): Boolean = try {
        // edit returns only after the transform has run and the new data is persisted, so true
        // means the token is on disk.
        dataStore.edit { it.setUserIdToken(userIdToken) }
        true
    } catch (e: IOException) {
        // Only IOException is mapped to false; any other exception still propagates.
        false
    }

    /**
     * Unlike saveUserIdToken, this method and the save methods below let write failures reach the
     * caller.
     */
    suspend fun saveNickname(nickname: String) {
        dataStore.edit { it[USER_NICKNAME] = nickname }
    }

    suspend fun saveBoxBreathingPhaseTime(seconds: Int) {
        dataStore.edit { it.setBoxBreathingPhaseTime(seconds) }
    }

    /**
     * No range check: any Int, including 0 or a negative, is stored and read back as given.
     */
    suspend fun saveTriangleBreathingPhaseTime(seconds: Int) {
        dataStore.edit { it.setTriangleBreathingPhaseTime(seconds) }
    }

    suspend fun saveRectangleBreathingInhaleExhaleTime(seconds: Int) {
        dataStore.edit { it[RECTANGLE_BREATHING_INHALE_EXHALE_TIME] = seconds }
    }

    suspend fun saveRectangleBreathingHoldTime(seconds: Int) {
        dataStore.edit { it[RECTANGLE_BREATHING_HOLD_TIME] = seconds }
    }

    /**
     * Boolean flags are overwritten, so passing false undoes an earlier true.
     */
    suspend fun saveOnboardingStatus(hasSeenOnboarding: Boolean) {
        dataStore.edit { it[HAS_SEEN_ONBOARDING] = hasSeenOnboarding }
    }

    suspend fun saveNoticeScreenStatus(hasSeenNotice: Boolean) {
        dataStore.edit { it[HAS_SEEN_NOTICE_SCREEN] = hasSeenNotice }
    }

    suspend fun saveConcernSelectionStatus(hasSeenConcernSelection: Boolean) {
        dataStore.edit { it.setConcernSelectionStatus(hasSeenConcernSelection) }
    }

    /**
     * edit runs transforms one at a time on the latest data, so two concurrent increments are
     * applied in turn rather than racing.
     */
    suspend fun incrementChatCount() {
        // The one-argument call resolves to a function taking the edit's preferences, not to this
        // parameterless method, so it does not recurse.
        dataStore.edit { incrementChatCount(it) }
    }

    /**
     * Because edits are serialized, a reset queued behind an increment sees the incremented value
     * and then clears it.
     */
    suspend fun resetChatCount() {
        dataStore.edit { it.resetChatCount() }
    }

    suspend fun incrementJournalCount() {
        // Resolves the same way as the call in incrementChatCount.
        dataStore.edit { incrementJournalCount(it) }
    }

    suspend fun resetJournalCount() {
        dataStore.edit { it.resetJournalCount() }
    }

    suspend fun saveChatFeedbackGiven(isGiven: Boolean) {
        dataStore.edit { it.setChatFeedbackGiven(isGiven) }
    }

    suspend fun saveJournalFeedbackGiven(isGiven: Boolean) {
        dataStore.edit { it[JOURNAL_FEEDBACK_GIVEN] = isGiven }
    }

    /**
     * Date strings are stored in whatever format the caller passes; nothing here parses or
     * compares them.
     */
    suspend fun saveLastResetDate(lastResetDate: String) {
        dataStore.edit { it[LAST_RESET_DATE] = lastResetDate }
    }

    suspend fun saveLastPermissionDialogDate(date: String) {
        dataStore.edit { it[LAST_PERMISSION_DIALOG_DATE] = date }
    }

    suspend fun saveShareSheetShownDate(date: String) {
        dataStore.edit { it.setShareSheetShownDate(date) }
    }

    suspend fun saveChatDate(chatDate: String) {
        dataStore.edit { it.setChatDate(chatDate) }
    }

    suspend fun saveJournalDate(journalDate: String) {
        dataStore.edit { it[LAST_JOURNAL_DATE] = journalDate }
    }

    suspend fun saveFollowUpQuery(query: String) {
        dataStore.edit { it[FOLLOW_UP_QUERY] = query }
    }

    suspend fun saveGoToChatContinueScreen(value: Boolean) {
        dataStore.edit { it[GO_TO_CHAT_CONTINUE_SCREEN] = value }
    }

    /**
     * Overwrites the key just as the save methods do.
     */
    suspend fun updateNotificationShownDate(date: String) {
        dataStore.edit { setNotificationShownDate(it, date) }
    }

    /**
     * The string names are what is stored on disk. Renaming one orphans the old value, and reading
     * a name saved under a different type throws a ClassCastException.
     */
    companion object {
        val USER_NICKNAME = stringPreferencesKey("user_nickname")
        val USER_ID_TOKEN = stringPreferencesKey("user_id_token")
        val LAST_CHAT_DATE = stringPreferencesKey("last_chat_date")
        val LAST_JOURNAL_DATE = stringPreferencesKey("last_journal_date")
        val LAST_RESET_DATE = stringPreferencesKey("last_reset_date")
        val LAST_PERMISSION_DIALOG_DATE = stringPreferencesKey("last_permission_dialog_date")
        val SHARESHEET_SHOWN_DATE = stringPreferencesKey("sharesheet_shown_date")
        val NOTIFICATION_SHOWN_DATE_KEY = stringPreferencesKey("notification_shown_date")
        val FOLLOW_UP_QUERY = stringPreferencesKey("follow_up_query")
        val SELECTED_AVATAR_KEY = stringPreferencesKey("selected_avatar")
        /**
         * The counts are stored as Ints under their own keys; chatCounts() and journalCounts()
         * read them.
         */
        val CHAT_COUNT_KEY = intPreferencesKey("chat_count")
        val JOURNAL_COUNT_KEY = intPreferencesKey("journal_count")
        val BOX_BREATHING_PHASE_TIME = intPreferencesKey("box_breathing_phase_time")
        val TRIANGLE_BREATHING_PHASE_TIME = intPreferencesKey("triangle_breathing_phase_time")
        val RECTANGLE_BREATHING_INHALE_EXHALE_TIME = intPreferencesKey("rectangle_breathing_inhale_exhale_time")
        val RECTANGLE_BREATHING_HOLD_TIME = intPreferencesKey("rectangle_breathing_hold_time")
        val HAS_SEEN_ONBOARDING = booleanPreferencesKey("has_seen_onboarding")
        val HAS_SEEN_NOTICE_SCREEN = booleanPreferencesKey("has_seen_notice_screen")
        val HAS_SEEN_CONCERN_SELECTION = booleanPreferencesKey("has_seen_concern_selection")
        val CHAT_FEEDBACK_GIVEN = booleanPreferencesKey("chat_feedback_given")
        val JOURNAL_FEEDBACK_GIVEN = booleanPreferencesKey("journal_feedback_given")
        val GO_TO_CHAT_CONTINUE_SCREEN = booleanPreferencesKey("go_to_chat_continue_screen")
        /**
         * Holds the avatar image bytes written by setAvatarBitmap.
         */
        val AVATAR_BITMAP_KEY = byteArrayPreferencesKey("avatar_bitmap")
    }
}
