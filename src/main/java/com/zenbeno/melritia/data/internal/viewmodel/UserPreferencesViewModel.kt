/*
 * Exposes the stored user preferences to the UI and forwards every change to UserPreferencesRepo.
 * Each save method launches its own coroutine in viewModelScope and returns at once without
 * waiting for the write, so a read made straight after a save may not see the new value yet. Two
 * suspend methods decide whether the permission dialog and the share sheet should appear. They
 * read a saved date string, parse it as a LocalDateTime and compare its calendar date with today's
 * date in the device's time zone.
 */
package com.zenbeno.melritia.data.internal.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime

class UserPreferencesViewModel(private val userPreferencesRepository: UserPreferencesRepo) :
    ViewModel() {

    /**
     * These properties are the repository's own objects, assigned once at construction, so the UI
     * observes the repository directly through this ViewModel.
     */
    val userNickname = userPreferencesRepository.userNickname
    val userIdToken = userPreferencesRepository.userIdToken
    val hasSeenOnboarding = userPreferencesRepository.hasSeenOnboarding
    val hasSeenNoticeScreen = userPreferencesRepository.hasSeenNoticeScreen
    val hasSeenConcernSelection = userPreferencesRepository.hasSeenConcernSelection
    val chatCount = userPreferencesRepository.chatCount
    val journalCount = userPreferencesRepository.journalCount
    val chatFeedbackGiven = userPreferencesRepository.chatFeedbackGiven
    val journalFeedbackGiven = userPreferencesRepository.journalFeedbackGiven
    val lastResetDate = userPreferencesRepository.lastResetDate
    val followUpQuery = userPreferencesRepository.followUpQuery
    val goToChatContinueScreen = userPreferencesRepository.goToChatContinueScreen
    val boxBreathingPhaseTime = userPreferencesRepository.boxBreathingPhaseTime
    val triangleBreathingPhaseTime = userPreferencesRepository.triangleBreathingPhaseTime
    val rectangleBreathingInhaleExhaleTime = userPreferencesRepository.rectangleBreathingInhaleExhaleTime
    val rectangleBreathingHoldTime = userPreferencesRepository.rectangleBreathingHoldTime

    /**
     * This is the only save that reports back: onResult gets the repository's Boolean after the
     * write finishes, and it is never called if the save throws.
     */
    fun saveUserIdToken(userIdToken: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = userPreferencesRepository.saveUserIdToken(userIdToken)
            onResult(result)
        }
    }

    /**
     * Fire and forget: the caller gets no result, and a failure ends inside the launched
     * coroutine.
     */
    fun saveNickname(nickname: String) {
        viewModelScope.launch { userPreferencesRepository.saveNickname(nickname) }
    }

    fun saveBoxBreathingPhaseTime(seconds: Int) {
        viewModelScope.launch { userPreferencesRepository.saveBoxBreathingPhaseTime(seconds) }
    }

    fun saveTriangleBreathingPhaseTime(seconds: Int) {
        viewModelScope.launch { userPreferencesRepository.saveTriangleBreathingPhaseTime(seconds) }
    }

    fun saveRectangleBreathingInhaleExhaleTime(seconds: Int) {
        viewModelScope.launch { userPreferencesRepository.saveRectangleBreathingInhaleExhaleTime(seconds) }
    }

    fun saveRectangleBreathingHoldTime(seconds: Int) {
        viewModelScope.launch { userPreferencesRepository.saveRectangleBreathingHoldTime(seconds) }
    }

    fun saveOnboardingStatus(hasSeenOnboarding: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.saveOnboardingStatus(hasSeenOnboarding)
        }
    }

    fun saveNoticeScreenStatus(hasSeenNotice: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.saveNoticeScreenStatus(hasSeenNotice)
        }
    }

    fun saveConcernSelectionStatus(hasSeenConcernSelection: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.saveConcernSelectionStatus(hasSeenConcernSelection)
        }
    }

    /**
     * Each call launches a separate coroutine, so rapid calls become separate increments inside
     * the repository.
     */
    fun incrementChatCount() {
        viewModelScope.launch { userPreferencesRepository.incrementChatCount() }
    }

    fun resetChatCount() {
        viewModelScope.launch {
            userPreferencesRepository.resetChatCount()
        }
    }

    fun incrementJournalCount() {
        viewModelScope.launch { userPreferencesRepository.incrementJournalCount() }
    }

    fun resetJournalCount() {
        viewModelScope.launch {
            userPreferencesRepository.resetJournalCount()
        }
    }

    fun saveChatFeedbackGiven(isGiven: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.saveChatFeedbackGiven(isGiven)

        }
    }

    fun saveJournalFeedbackGiven(isGiven: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.saveJournalFeedbackGiven(isGiven)

        }
    }

    /**
     * The string is stored as given, and nothing here parses or checks it.
     */
    fun saveLastResetDate(lastResetDate: String) {
        viewModelScope.launch {
            userPreferencesRepository.saveLastResetDate(lastResetDate)
        }
    }

    fun saveLastPermissionDialogDate(date: String) {
        viewModelScope.launch {
            userPreferencesRepository.saveLastPermissionDialogDate(date)
        }
    }

    /**
     * Returns true when no date is stored or at least two calendar days have passed. For example,
     * if the last dialog was on day D, a check on day D+1 gives daysUntil 1, which is below 2, so
     * it returns false. A check on day D+2 gives 2 and returns true.
     */
    suspend fun shouldShowPermission(): Boolean {
        try {
            // firstOrNull takes only the first emitted value and then stops collecting.
            val lastDateString = userPreferencesRepository.lastPermissionDialogDate.firstOrNull()

            // Null means the dialog has never been recorded, and in that case the method returns
            // true.
            val lastDialogDate = lastDateString?.let { LocalDateTime.parse(it) }

            // Only the date part is compared, so the time of day is ignored. A stored date later
            // than today gives a negative count and therefore false.
            val currentDateTime =
                Clock.System.now().toLocalDateTime(kotlinx.datetime.TimeZone.currentSystemDefault())

            // Show again only once at least 2 days have passed since the last dialog
            return !(lastDialogDate != null &&
                    lastDialogDate.date.daysUntil(currentDateTime.date) < 2
                    )
        } catch (e: Exception) {
            // Any failure, including an unparseable stored string, falls back to showing the
            // dialog.
            return true
        }
    }

    /**
     * Unlike the save methods, this writes inside the caller's coroutine when no date is stored.
     * The first check then records the current time and returns false, so the sheet first appears
     * at least three days later.
     */
    suspend fun showShareBottomSheet(): Boolean {
        return try {
            val lastDateString = userPreferencesRepository.shareSheetShownDate.firstOrNull()

            if (lastDateString != null) {
                val lastShownDate = LocalDateTime.parse(lastDateString)
                val currentDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
                val daysSinceLastShown = lastShownDate.date.daysUntil(currentDateTime.date)
                daysSinceLastShown >= 3 // Show only if 3 or more days have passed
            } else {
                // Initial setup: Set the first shown date and return false
                val initialDateString = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).toString()
                userPreferencesRepository.saveShareSheetShownDate(initialDateString)
                false
            }
        } catch (e: Exception) {
            // Errors hide the sheet, the opposite of the permission check's fallback.
            false
        }
    }

    /**
     * Saving a new date here restarts the three-day wait checked by showShareBottomSheet.
     */
    fun saveShareSheetShownDate(date: String) {
        viewModelScope.launch {
            userPreferencesRepository.saveShareSheetShownDate(date)
        }
    }

    fun saveChatDate(chatDate: String) {
        viewModelScope.launch {
            userPreferencesRepository.saveChatDate(chatDate)
        }
    }

    fun saveJournalDate(journalDate: String) {
        viewModelScope.launch {
            userPreferencesRepository.saveJournalDate(journalDate)
        }
    }

    fun saveFollowUpQuery(query: String) {
        viewModelScope.launch {
            userPreferencesRepository.saveFollowUpQuery(query)
        }
    }

    fun saveGoToChatContinueScreen(value: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.saveGoToChatContinueScreen(value)
        }
    }
}
