/*
 * Converts between encoded image bytes and Compose ImageBitmap values: bytes are decoded with
 * BitmapFactory, and bitmaps are encoded back as PNG.
 */
package com.zenbeno.melritia.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.ByteArrayOutputStream

@Composable
fun rememberBitmapFromBytes(bytes: ByteArray?): ImageBitmap? {
    // Keyed on the array reference, so decoding runs again only when a different array is passed;
    // null input or undecodable data yields null.
    return remember(bytes) {
        bytes?.let {
            BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap()
        }
    }
}


fun ImageBitmap.toByteArray(): ByteArray {
    val bitmap = this.asAndroidBitmap()
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument of 100 does not change the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}

fun ByteArray.toImageBitmap(): ImageBitmap? =
BitmapFactory.decodeByteArray(this, 0, this.size)?.asImageBitmap()
