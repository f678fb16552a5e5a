/*
 * Shows a raw resource, looked up by name, through Coil with a loader that has a GIF decoder
 * added, so animated files can play. The name becomes an android.resource URI under the app's own
 * package, and the image crossfades in.
 */
package com.zenbeno.melritia.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.ImageRequest

@Composable
fun GifImage(
    resourceName: String,
    modifier: Modifier,
    contentDescription: String?
) {
    val context = LocalContext.current

    val imageLoader = ImageLoader.Builder(context)
        .components {
            add(GifDecoder.Factory())
        }
        .build()

    val resourceUrl = "android.resource://${context.packageName}/raw/$resourceName"

    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(resourceUrl)
            .crossfade(true)
            .build(),
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        modifier = modifier
    )
}
