/*
 * Builds the weekly mood view from stored chats. It fetches every conversation and its messages,
 * then picks each day's summary and user message within the last seven days. It exposes today's
 * summary, a seven-entry stress list, and the selected date's summary and snippet as StateFlows.
 * The two private maps feed setSelectedDate, so every path that replaces a map calls it again to
 * refresh the selected-date flows. loadAllData rebuilds everything, while updateTodaySummary and
 * updateTodaysSnippet patch single entries.
 */
package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.DailyStressData
import com.zenbeno.melritia.models.DailySummary
import com.zenbeno.melritia.models.MessageModel
import com.zenbeno.melritia.models.StressLevel
import com.zenbeno.melritia.models.WeeklyChatSnippet
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn
import kotlinx.serialization.json.Json
import unnamed.ConversationModel

/**
 * Summaries are the type-3 messages the chat stores when it is left: their answer holds the JSON of
 * constants' followupSummary. Everything is read through the conversation view model's
 * repositories and kept here for Home, Insights and the splash screen.
 */
class SummaryRepository {

    /**
     * ignoreUnknownKeys lets answers with extra fields still decode; any other mismatch lands in
     * the catch in stressData.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Null until a summary for today is loaded or pushed; resetTodaySummary sets it back to null.
     */
    private val _todaySummary = MutableStateFlow<MessageModel?>(null)

    /**
     * The last seven days, oldest first; days without a summary have hasData false.
     */
    private val _weeklyStressData = MutableStateFlow<List<DailyStressData>>(emptyList())
    val weeklyStressData: StateFlow<List<DailyStressData>> = _weeklyStressData.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Starts at the day the repository is created, so a long-lived instance keeps that date past
     * midnight until setSelectedDate is called.
     */
    private val _selectedDate = MutableStateFlow(today())

    private val _selectedDateSnippet = MutableStateFlow<WeeklyChatSnippet?>(null)
    val selectedDateSnippet: StateFlow<WeeklyChatSnippet?> = _selectedDateSnippet.asStateFlow()

    private val _selectedDateSummary = MutableStateFlow<MessageModel?>(null)
    val selectedDateSummary: StateFlow<MessageModel?> = _selectedDateSummary.asStateFlow()

    // The week's newest summary and chat snippet of each day
    private var summariesByDate: Map<LocalDate, MessageModel> = emptyMap()
    private var snippetsByDate: Map<LocalDate, WeeklyChatSnippet> = emptyMap()

    fun getTodaySummary(): StateFlow<MessageModel?> = _todaySummary.asStateFlow()

    // The JVM names keep these apart from the getters of the properties they return.
    @JvmName("weeklyStressDataFlow")
    fun getWeeklyStressData(): StateFlow<List<DailyStressData>> = weeklyStressData

    @JvmName("isLoadingFlow")
    fun isLoading(): StateFlow<Boolean> = isLoading

    /**
     * Public, so callers can set the flag outside loadAllData too.
     */
    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    /**
     * Reads every conversation and its messages, then rebuilds today's summary, the week's stress
     * data and chat snippets, and the selected date's summary and snippet. A failed read is logged
     * and leaves the earlier data.
     */
    suspend fun loadAllData(conversationViewModel: ConversationViewModel) {
        // The flag is set before the try and cleared in finally, so it drops even when loading
        // fails or is cancelled.
        setLoading(true)
        try {
            // This order applies to the fetch only; weeklyChatSnippets re-sorts with its own
            // comparator.
            val conversations = conversationViewModel.conversationRepo.fetchConversations()
                .sortedWith(LoadAllDataConversationComparator())
            val messagesByConversation = fetchMessages(conversationViewModel, conversations)

            // Only summaries inside the current seven days survive, and the map is replaced, not
            // merged.
            summariesByDate = weeklySummaries(messagesByConversation.values.flatten())
            // Null when no type-3 message with an answer exists for today.
            _todaySummary.value = summariesByDate[today()]
            _weeklyStressData.value = weeklyData()
            snippetsByDate = weeklyChatSnippets(conversations, messagesByConversation)
            // Reapplies the current selection so its two flows read the new maps.
            setSelectedDate(_selectedDate.value)
        } catch (e: Exception) {
            println("SummaryRepository: Error loading data: ${e.message}")
        } finally {
            setLoading(false)
        }
    }

    /**
     * Shows a summary the chat just stored as today's, in the week's data too.
     */
    fun updateTodaySummary(message: MessageModel) {
        _todaySummary.value = message
        // Keyed by the message's own local date, replacing that day's summary. A message dated
        // outside the week stays in the map, but weeklyData never shows it.
        summariesByDate = summariesByDate + (message.createdAt.localDate() to message)
        _weeklyStressData.value = weeklyData()
        setSelectedDate(_selectedDate.value)
    }

    fun resetTodaySummary() {
        // Only today's flow is cleared; the map and the stress list keep the summary until the
        // next loadAllData.
        _todaySummary.value = null
    }

    fun setSelectedDate(date: LocalDate) {
        _selectedDate.value = date
        // Both lookups give null for a date with no entry, such as a date outside the loaded week.
        _selectedDateSnippet.value = snippetsByDate[date]
        _selectedDateSummary.value = summariesByDate[date]
    }

    /**
     * Rebuilds today's chat snippet from the newest message the user wrote today.
     */
    suspend fun updateTodaysSnippet(conversationViewModel: ConversationViewModel) {
        // Read once, so the filter and the map key use the same day even if midnight passes during
        // the fetch.
        val today = today()
        val conversations = conversationViewModel.conversationRepo.fetchConversations()
        // Refetches every conversation and its messages, as a full load does, but replaces only
        // today's snippet.
        val message = fetchMessages(conversationViewModel, conversations).values.flatten()
            .filter { it.isUserMessage() && it.createdAt.localDate() == today }
            .sortedWith(UpdateTodaysSnippetMessageComparator())
            .firstOrNull() ?: return
        snippetsByDate = snippetsByDate + (today to message.toSnippet(today))
        setSelectedDate(_selectedDate.value)
    }

    /**
     * Fetches one conversation at a time, in order. first() takes only the first emitted list and
     * throws NoSuchElementException if the flow completes empty. If two conversations share an id,
     * the later one's list is kept.
     */
    private suspend fun fetchMessages(
        conversationViewModel: ConversationViewModel,
        conversations: List<ConversationModel>
    ): Map<String, List<MessageModel>> = conversations.associate { conversation ->
        conversation.id to conversationViewModel.messageRepo.fetchMessages(conversation.id).first()
    }

    /**
     * Oldest first, so a later summary of the same day replaces an earlier one.
     */
    private fun weeklySummaries(messages: List<MessageModel>): Map<LocalDate, MessageModel> =
        messages.filter { it.type == 3 && it.answer.isNotEmpty() && it.createdAt.localDate() in week() }
            .sortedWith(WeeklyDataMessageComparator())
            .associateBy { it.createdAt.localDate() }

    /**
     * Always seven entries, oldest first; a day without a summary gets NO_DATA with hasData false.
     */
    private fun weeklyData(): List<DailyStressData> = week().map { date ->
        summariesByDate[date]?.let { stressData(date, it) }
            ?: DailyStressData(date = date, stressLevel = StressLevel.NO_DATA, hasData = false)
    }

    /**
     * The summary's stress level read as DailySummarySection reads it: "high" before
     * "medium"/"moderate" before "low"; other text gives no level.
     */
    private fun stressData(date: LocalDate, summary: MessageModel): DailyStressData {
        // A malformed answer yields an empty level, which falls through to NO_DATA.
        val level = try {
            json.decodeFromString<DailySummary>(summary.answer).effectiveStressLevel
        } catch (e: Exception) {
            ""
        }
        return when {
            // The order of the checks settles overlaps. "moderately high" matches "high" first and
            // gives HIGH. "low to medium" gives MEDIUM because medium is tested before low.
            level.contains("high", ignoreCase = true) -> DailyStressData(date, StressLevel.HIGH)
            level.contains("medium", ignoreCase = true) || level.contains("moderate", ignoreCase = true) ->
                DailyStressData(date, StressLevel.MEDIUM)
            level.contains("low", ignoreCase = true) -> DailyStressData(date, StressLevel.LOW)
            else -> DailyStressData(date, StressLevel.NO_DATA, hasData = false)
        }
    }

    /**
     * Newest conversations and messages first, so each day gets its latest exchange.
     */
    private fun weeklyChatSnippets(
        conversations: List<ConversationModel>,
        messagesByConversation: Map<String, List<MessageModel>>
    ): Map<LocalDate, WeeklyChatSnippet> {
        // The week runs from six days ago to today; on a Wednesday, that is the previous Thursday
        // through Wednesday.
        val week = week()
        val snippets = mutableMapOf<LocalDate, WeeklyChatSnippet>()
        conversations.sortedWith(WeeklyChatSnippetsConversationComparator()).forEach { conversation ->
            messagesByConversation[conversation.id].orEmpty()
                .sortedWith(WeeklyChatSnippetsMessageComparator())
                .filter { it.isUserMessage() }
                .forEach { message ->
                    val date = message.createdAt.localDate()
                    // The first user message seen for a date wins, so iteration order picks each
                    // day's snippet. weeklySummaries works the other way, since associateBy keeps
                    // the last message.
                    if (date in week && date !in snippets) snippets[date] = message.toSnippet(date)
                }
        }
        return snippets
    }

    // Messages the user wrote; cards (types 1-3) and the replies to a stress reason have no question
    private fun MessageModel.isUserMessage() = type == 0 && question.isNotEmpty()

    /**
     * An empty answer is stored as null, so a question without a reply carries no bot text.
     */
    private fun MessageModel.toSnippet(date: LocalDate) = WeeklyChatSnippet(
        date = date,
        conversationId = conversationId,
        userMessage = question,
        botMessage = answer.ifEmpty { null }
    )

    /**
     * Reads the system time zone on every call, so a zone change shifts which day counts as today.
     */
    private fun today(): LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())

    // The last seven days, oldest first, ending today
    private fun week(): List<LocalDate> = today().let { today ->
        (6 downTo 0).map { daysAgo -> today.minus(DatePeriod(days = daysAgo)) }
    }

    /**
     * Uses the same zone as today(), so message dates and week entries line up.
     */
    private fun Instant.localDate(): LocalDate = toLocalDateTime(TimeZone.currentSystemDefault()).date
}
