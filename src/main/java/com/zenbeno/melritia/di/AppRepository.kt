/*
 * Builds a Koin module that binds the remote repository interfaces to their implementations as
 * shared singletons and registers the view models that use them. Each get() is resolved by type
 * when the instance is first created, so every requested type must be declared in some loaded
 * module.
 */
package com.zenbeno.melritia.di

import com.zenbeno.melritia.data.remote.ConversationRepository
import com.zenbeno.melritia.data.remote.ConversationRepositoryImpl
import com.zenbeno.melritia.data.remote.FeedbackRepository
import com.zenbeno.melritia.data.remote.FeedbackRepositoryImpl
import com.zenbeno.melritia.data.remote.MessageRepository
import com.zenbeno.melritia.data.remote.MessageRepositoryImpl
import com.zenbeno.melritia.data.remote.SubscriptionRepository
import com.zenbeno.melritia.data.remote.SubscriptionRepositoryImpl
import com.zenbeno.melritia.data.remote.SummaryRepository
import com.zenbeno.melritia.ui.analytics.AnalyticsViewModel
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.itemLayouts.feedback.viewmodel.FeedbackViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

fun repositoryModule() = module {
    single<ConversationRepository> { ConversationRepositoryImpl(get(), get()) }
    single<MessageRepository> { MessageRepositoryImpl(get(), get(), get()) }
    single<FeedbackRepository> { FeedbackRepositoryImpl(get()) }
    single<SubscriptionRepository> { SubscriptionRepositoryImpl(get(), get()) }

    viewModel { FeedbackViewModel(get()) }
    // SummaryRepository is bound as its own concrete type with no injected arguments, so it
    // resolves only when requested by that exact class.
    single<SummaryRepository> { SummaryRepository() }
    // The seven get() calls are matched to constructor parameters by type, so any new parameter
    // type needs its own binding somewhere.
    viewModel { ConversationViewModel(get(), get(), get(), get(), get(), get(), get()) }
    viewModel { AnalyticsViewModel(get()) }
}
