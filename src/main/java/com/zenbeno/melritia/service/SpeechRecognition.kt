/*
 * Wraps the platform SpeechRecognizer to turn one spoken phrase into text and reports through a
 * SpeechRecognitionListener. initialize must run before any other method, because the lateinit
 * activity backs both the permission calls and recognizer creation. startListening builds a fresh
 * recognizer on each call and starts a free-form en-US recognition. It forwards readiness, the
 * first match, errors and the end of listening to the listener. stopListening stops, cancels and
 * destroys that recognizer and drops the reference.
 */
package com.zenbeno.melritia.service

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class SpeechRecognition {
    companion object {
        /**
         * Request code sent with the audio permission request; the activity's permission-result
         * callback receives it back.
         */
        private const val PERMISSION_CODE = 1
    }

    private lateinit var activity: Activity
    private var speechRecognizer: SpeechRecognizer? = null

    fun initialize(activity: Activity) {
        this.activity = activity
    }

    fun requestPermission() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.RECORD_AUDIO),
            PERMISSION_CODE
        )
    }

    fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun startListening(listener: SpeechRecognitionListener) {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
        speechRecognizer?.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                listener.onStateChange(true)
            }

            override fun onResults(results: Bundle?) {
                // Takes only the first candidate. With a missing or empty list, onResult is
                // skipped, but the listener is still told that listening ended.
                val match = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                if (match != null) {
                    listener.onResult(match)
                }
                listener.onStateChange(false)
            }

            override fun onError(error: Int) {
                // Passes the raw numeric code through unchanged, so a code of 7 becomes "Error
                // recognizing speech: 7".
                listener.onError("Error recognizing speech: $error")
                listener.onStateChange(false)
            }

            override fun onBeginningOfSpeech() {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onRmsChanged(rmsdB: Float) {}
        })

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
        }

        speechRecognizer?.startListening(intent)
    }

    fun stopListening() {
        // Does nothing when no recognizer exists, such as before the first startListening.
        speechRecognizer?.apply {
            stopListening()
            cancel()
            destroy()
        }
        speechRecognizer = null
    }
}
