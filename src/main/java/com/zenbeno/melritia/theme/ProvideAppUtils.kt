/*
 * Publishes a Dimens value to every composable in content through a composition local, which falls
 * back to CompactDimens where no provider is present.
 */
package com.zenbeno.melritia.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember

val LocalAppDimens = compositionLocalOf { CompactDimens }

@Composable
fun ProvideAppUtils(
    appDimens: Dimens,
    content : @Composable () -> Unit
) {
    // With no keys, remember keeps the first appDimens passed at this call site, and later values
    // are ignored.
    val dimens = remember {
        appDimens
    }
    CompositionLocalProvider(
        LocalAppDimens provides dimens,
    ){
        content()
    }
}
