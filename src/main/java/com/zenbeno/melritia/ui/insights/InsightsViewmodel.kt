/*
 * Backs an insights screen that shows per-day stress data and a chosen day's chat snippet and
 * summary. Loading is handed to the summary repository, which receives the conversation view
 * model. The selected date is kept here and copied into the repository, whose snippet, summary,
 * stress and loading flows are passed on unchanged. Construction starts the first load, failures
 * of that load become a user-facing error, and each step appends a line to a debug text flow.
 */
package com.zenbeno.melritia.ui.insights

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenbeno.melritia.data.remote.ConversationRepository
import com.zenbeno.melritia.data.remote.MessageRepository
import com.zenbeno.melritia.data.remote.SummaryRepository
import com.zenbeno.melritia.models.DailyStressData
import com.zenbeno.melritia.models.MessageModel
import com.zenbeno.melritia.models.WeeklyChatSnippet
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

import unnamed.ConversationModel

class InsightsViewmodel(
    private val conversationRepo: ConversationRepository,
    private val messageRepo: MessageRepository,
    private val ioDispatcher: CoroutineDispatcher,
    val conversationViewModel: ConversationViewModel,
    val summaryRepository: SummaryRepository
) : ViewModel() {

    // Currently selected date (default: today) - local cache
    private val _selectedDate = MutableStateFlow(Clock.System.todayIn(TimeZone.currentSystemDefault()))
    /**
     * Starts at today's date in the device's current time zone, taken once when the view model is
     * created.
     */
    val selectedDate: StateFlow<LocalDate> = _selectedDate.asStateFlow()

    // Error state - local cache
    private val _error = MutableStateFlow<String?>(null)
    /**
     * Null means no error; only loadData sets or clears it.
     */
    val error: StateFlow<String?> = _error.asStateFlow()

    // Expose repository state flows directly
    val weeklyStressData: StateFlow<List<DailyStressData>> = summaryRepository.weeklyStressData
    /**
     * Changes here come from the repository, so calling setSelectedDate is what moves this flow to
     * a new day.
     */
    val selectedDateSnippet: StateFlow<WeeklyChatSnippet?> = summaryRepository.selectedDateSnippet
    val selectedDateSummary: StateFlow<MessageModel?> = summaryRepository.selectedDateSummary
    val isLoading: StateFlow<Boolean> = summaryRepository.isLoading

    // Debug info
    private val _debugInfo = MutableStateFlow("")
    val debugInfo: StateFlow<String> = _debugInfo.asStateFlow()

    /**
     * This runs before the properties declared below it are initialised, so anything started here
     * must not read those maps synchronously.
     */
    init {
        loadData()

        // Observe selectedDateSnippet changes for debugging
        viewModelScope.launch {
            // A StateFlow hands its current value to a new collector at once, so this logs one
            // line straight away, even for a null snippet, where both fields print as null.
            selectedDateSnippet.collectLatest { snippet ->
                _debugInfo.value += "\nSelected date snippet updated: ${snippet?.date}, convo: ${snippet?.conversationId}"
            }
        }

        // Observe selectedDateSummary changes for debugging
        viewModelScope.launch {
            selectedDateSummary.collectLatest { summary ->
                _debugInfo.value += "\nSelected date summary updated: ${summary?.id}"
            }
        }
    }

    /**
     * Keyed by calendar day.
     */
    private val _conversationsByDate = MutableStateFlow<Map<LocalDate, List<ConversationModel>>>(emptyMap())
    val conversationsByDate: StateFlow<Map<LocalDate, List<ConversationModel>>> = _conversationsByDate.asStateFlow()

    /**
     * Keyed by conversation id.
     */
    private val _messagesByConversation = MutableStateFlow<Map<String, List<MessageModel>>>(emptyMap())
    val messagesByConversation: StateFlow<Map<String, List<MessageModel>>> = _messagesByConversation.asStateFlow()

    private val _messagesLoadingState = MutableStateFlow<Map<LocalDate, Boolean>>(emptyMap())
    val messagesLoadingState: StateFlow<Map<LocalDate, Boolean>> = _messagesLoadingState.asStateFlow()

    // Load initial data
    fun loadData() {
        viewModelScope.launch {
            try {
                _debugInfo.value += "\nLoading data from SummaryRepository..."
                // Clearing first means a successful retry removes an earlier error message.
                _error.value = null

                // Use SummaryRepository to load all data
                summaryRepository.loadAllData(conversationViewModel)
                _debugInfo.value += "\nData loaded successfully"
            } catch (e: Exception) {
                // If the exception has no message, the text reads "Error loading data: null".
                _error.value = "Error loading data: ${e.message}"
                _debugInfo.value += "\nError loading data: ${e.message}"
            }
        }
    }



    // Load messages for a specific date - does nothing
    fun loadMessagesForDate(date: LocalDate) {
    }

    // Update selected date
    fun setSelectedDate(date: LocalDate) {
        _debugInfo.value += "\nSelecting date: $date"
        // The local flow is set before the repository is told, so observers of selectedDate may
        // see the new day before the snippet and summary follow.
        _selectedDate.value = date
        summaryRepository.setSelectedDate(date)
    }

    // Refresh today's data
    fun refreshTodayData() {
        viewModelScope.launch {
            try {
                _debugInfo.value += "\nRefreshing today's data..."
                summaryRepository.updateTodaysSnippet(conversationViewModel)
                _debugInfo.value += "\nToday's data refreshed"
            } catch (e: Exception) {
                // Failures here go only to the debug text and leave the error flow as it was.
                _debugInfo.value += "\nError refreshing today's data: ${e.message}"
            }
        }
    }

    // Helper methods - always return empty results
    fun getConversationsForDate(date: LocalDate): List<ConversationModel> {
        return emptyList()
    }

    fun getMessagesForConversation(conversationId: String): List<MessageModel> {
        return emptyList()
    }

    fun findChatSnippetForDate(date: LocalDate): Pair<ConversationModel?, MessageModel?> {
        // Both halves of the pair are null.
        return null to null
    }
}
