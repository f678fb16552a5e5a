/*
 * Callback contract through which SpeechRecognition reports text, errors and listening state.
 */
package com.zenbeno.melritia.service

interface SpeechRecognitionListener {
    fun onResult(text: String)
    fun onError(error: String)
    fun onStateChange(isListening: Boolean)
}
