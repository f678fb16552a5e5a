/*
 * Sends each analytics call to both Firebase Analytics and Mixpanel. Event parameters are
 * converted twice by the private builders at the end: into a Bundle for Firebase and into a
 * JSONObject for Mixpanel. The screen-view and button-click helpers only build a prefixed event
 * name and then go through logEvent. Mixpanel is flushed at construction, on flush and on release.
 */
package com.zenbeno.melritia.ui.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONObject

class AnalyticsWrapper(private val context: Context) {
    val mixpanelToken: String = "YOUR_MIXPANEL_TOKEN"
    private val mixpanel = MixpanelAPI.getInstance(context,mixpanelToken,true)

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    init {
        mixpanel.flush()
    }

    /**
     * A null params map gives an empty Bundle and an empty JSONObject, so the event is still sent,
     * just with no properties.
     */
    fun logEvent(eventName: String, params: Map<String, Any>? = null) {
        val bundle = createBundle(params)
        val jsonObject = createJsonObject(params)
        firebaseAnalytics.logEvent(eventName, bundle)
        mixpanel.track(eventName, jsonObject)
    }

    fun identifyUser(userId: String) {
        firebaseAnalytics.setUserId(userId)
        mixpanel.identify(userId)
        mixpanel.people.identify(userId)
    }

    fun setUserProperties (properties: Map<String,Any>){
        val jsonObject = createJsonObject(properties)
        // Firebase user properties take only strings, so each value is converted with toString
        // here, while Mixpanel receives the raw values.
        properties.forEach{ (key,value) ->
            firebaseAnalytics.setUserProperty(key,value.toString())
        }
        mixpanel.people.set(jsonObject)
    }

    fun flush() {
        mixpanel.flush()
    }
    fun release(){
        mixpanel.flush()
    }

    fun trackScreenView(screenName: String) {
        // For example, screenName "Home" logs the event "Screen View: Home" with screen_name set
        // to "Home".
        val eventName = "Screen View: $screenName"
        logEvent(eventName, mapOf("screen_name" to screenName))
    }

    fun trackButtonClick(buttonName: String, properties: Map<String, String>) {
        val eventName = "Button Clicked: $buttonName"
        logEvent(eventName, properties)
    }



    private fun createBundle(params: Map<String, Any>?): Bundle {
        val bundle = Bundle()
        // String, Int, Long and Double values keep their own Bundle type; any other value, such as
        // a Boolean, is stored as its toString text.
        params?.forEach { (key, value) ->
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
    private fun createJsonObject(params: Map<String, Any>?): JSONObject {
        val jsonObject = JSONObject()
        params?.forEach { (key, value) ->
            jsonObject.put(key, value)
        }
        return jsonObject
    }
}
