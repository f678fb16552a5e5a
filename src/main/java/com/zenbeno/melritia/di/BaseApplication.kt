/*
 * Holds app-wide flags as read-only state flows and loads a server-up flag from Firebase Remote
 * Config. initialize() applies the fetch settings first, then starts the fetch on a background
 * scope and returns without waiting for it. serverStatus therefore keeps its previous value until
 * a fetch succeeds, and it still keeps that value if the fetch fails.
 */
package com.zenbeno.melritia.di

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.remoteconfig.FirebaseRemoteConfig
import dev.gitlive.firebase.remoteconfig.remoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class BaseApplication : KoinComponent {
    
    // Remote Config for server status
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
    
    /**
     * Starts at true, so the server counts as up before any successful fetch.
     */
    private val _serverStatus = MutableStateFlow(true)
    val serverStatus: StateFlow<Boolean> = _serverStatus.asStateFlow()
    
    // Notification scheduling toggle, off by default
    private val _scheduleNotifications = MutableStateFlow(false)
    val scheduleNotifications: StateFlow<Boolean> = _scheduleNotifications.asStateFlow()

    /**
     * SupervisorJob stops one failed child coroutine from cancelling the scope, so later launches
     * still run.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    suspend fun initialize() {
        initializeRemoteConfig()
        // Called after the settings step, so the fetch uses the 360-second minimum interval.
        fetchRemoteConfigData()
    }

    private suspend fun initializeRemoteConfig() {
        remoteConfig.settings {
            // 360 seconds
            minimumFetchIntervalInSeconds = 360L
        }
    }

    private fun fetchRemoteConfigData() {
        applicationScope.launch {
            try {
                remoteConfig.fetchAndActivate()

                // Set server status
                _serverStatus.value = remoteConfig.getValue("server_up").asBoolean()
            } catch (e: Exception) {
                // Errors are only printed, so serverStatus keeps its earlier value.
                println("Remote config fetch failed: ${e.message}")
            }
        }
    }
}
