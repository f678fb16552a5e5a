/*
 * Renders the app's bottom navigation bar only while the current route is the Home or Anti-Stress
 * route. On any other route, including a null destination, it composes nothing. When shown, a
 * full-width box painted in appBlack holds a rounded-top BottomAppBar, and BottomNav fills that
 * bar using the same navController.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zenbeno.melritia.theme.appBlack
import com.zenbeno.melritia.theme.LocalAppDimens

/**
 * Bottom navigation bar shown only on the Home and Anti-Stress destinations.
 */
@Composable
fun BottomBarOverlay(currentDestination: String?, modifier: Modifier, navController: NavHostController) {
    // A null currentDestination matches neither route, so nothing is drawn and the passed modifier
    // is not applied.
    if (currentDestination == NavRoutes.HomeScreen.route || currentDestination == NavRoutes.AntiStressScreen.route) {
        Box(
            modifier = modifier.fillMaxWidth()
                .background(appBlack),
            contentAlignment = Alignment.TopStart
        ) {
            // The bar height comes from LocalAppDimens. Only the top corners are clipped, so the
            // appBlack box behind shows at the rounded edges.
            BottomAppBar(
                backgroundColor = Color(0xFF1F1F1F),
                cutoutShape = null,
                elevation = 22.dp,
                modifier = Modifier.height(LocalAppDimens.current.bottomBarH)
                    .clip(RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp))
            ) {
                BottomNav(navController = navController)
            }
        }
    }
}
