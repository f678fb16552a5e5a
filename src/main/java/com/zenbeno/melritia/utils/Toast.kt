/*
 * Shows short toasts through an application Context that init keeps, so no Activity is held.
 */
package com.zenbeno.melritia.utils

import android.content.Context
import android.widget.Toast as AndroidToast

/**
 * show does nothing until init has been called.
 */
object Toast {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun show(message: String) {
        context?.let { AndroidToast.makeText(it, message, AndroidToast.LENGTH_SHORT).show() }
    }
}
