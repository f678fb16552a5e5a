/*
 * Provides a Koin factory for InsightsViewmodel, wiring in conversation, message and summary
 * repositories, a ConversationViewModel and the IO dispatcher; the module is exposed only through
 * getInsightsModule.
 */
package com.zenbeno.melritia.di

import com.zenbeno.melritia.data.remote.ConversationRepository
import com.zenbeno.melritia.data.remote.MessageRepository
import com.zenbeno.melritia.data.remote.SummaryRepository
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.insights.InsightsViewmodel
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module
import org.koin.dsl.module

private val InsightsModule = module {
    // Factory, not single: each injection builds a fresh view model.
    factory {
        InsightsViewmodel(
            conversationRepo = get<ConversationRepository>(),
            messageRepo = get<MessageRepository>(),
            ioDispatcher = Dispatchers.IO,
            conversationViewModel = get<ConversationViewModel>(),
            summaryRepository = get<SummaryRepository>()
        )
    }
}

fun getInsightsModule(): Module = InsightsModule
