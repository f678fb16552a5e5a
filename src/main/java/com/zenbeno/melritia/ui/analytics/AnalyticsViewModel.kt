/*
 * Forwards screen views, button clicks, custom events, user properties and user identity from the
 * UI layer to one AnalyticsWrapper, adding no logic of its own. When the ViewModel is cleared, it
 * calls the wrapper's release.
 */
package com.zenbeno.melritia.ui.analytics

import androidx.lifecycle.ViewModel

class AnalyticsViewModel(private val analyticsWrapper: AnalyticsWrapper) : ViewModel() {

    fun logScreenView(screenName: String) {
        analyticsWrapper.trackScreenView(screenName)
    }

    fun logButtonClick(buttonName: String, properties: Map<String, String> = emptyMap()) {
        analyticsWrapper.trackButtonClick(buttonName, properties)
    }

    fun setUserProperties(properties: Map<String, Any>){
        analyticsWrapper.setUserProperties(properties)
    }

    fun identifyUser(userId:String){
        analyticsWrapper.identifyUser(userId)
    }

    /**
     * Has the same effect as identifyUser, since both call the wrapper's identifyUser.
     */
    fun logUserId(userId: String) {
        analyticsWrapper.identifyUser(userId)
    }

    fun flushAnalyticsData() {
        analyticsWrapper.flush()
    }

    fun logEvent(eventName:String, params:Map<String,Any> ?= null){
        analyticsWrapper.logEvent(eventName,params)
    }

    override fun onCleared() {
        super.onCleared()
        analyticsWrapper.release()
    }
}
