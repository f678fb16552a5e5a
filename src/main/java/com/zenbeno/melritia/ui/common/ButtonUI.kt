/*
 * Two Compose buttons that give a short press effect. On click they shrink to 95% scale, fade the
 * background to 60% alpha and drop the shadow, call the caller's onClick, and restore the normal
 * look after 100 ms. Each button keeps a remembered boolean for the pressed look and a coroutine
 * scope tied to its composition, and the click handler launches a coroutine that turns the flag on
 * and off around the callback. The second button can show a spinner instead of its label and
 * blocks clicks while loading.
 */
package com.zenbeno.melritia.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenbeno.melritia.theme.LocalAppDimens

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A customizable button with scaling effect and background color change on press.
 *
 * @param text The text to display on the button.
 * @param onClick The action to perform when the button is clicked.
 * @param enabled Whether the button is enabled.
 * @param backgroundColor The background color of the button.
 * @param textColor The color of the text on the button.
 * @param fontSize The font size of the text on the button.
 * @param buttonHPadding Horizontal padding inside the button.
 * @param buttonVPadding Vertical padding inside the button.
 * @param modifier Modifier for the composable.
 * @param shape The shape of the button.
 */
@Composable
fun ButtonWithScaleEffect(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    backgroundColor: Color = Color.Black,
    textColor: Color = Color.White,
    fontSize: TextUnit = MaterialTheme.typography.labelLarge.fontSize,
    buttonHPadding: Dp = LocalAppDimens.current.small2,
    buttonVPadding: Dp = LocalAppDimens.current.small1,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(10.dp)
) {
    // One flag drives scale, color and shadow together, and remember keeps it across
    // recompositions of this button.
    val scaledButtonState = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // While pressed, the default Black background becomes Black at alpha 0.6, the scale becomes
    // 0.95 and the elevation goes from 2 dp to 0 dp.
    Surface(
        modifier = modifier
            .wrapContentSize()
            .scale(if (scaledButtonState.value) 0.95f else 1.0f),
        shape = shape,
        color = if (scaledButtonState.value) backgroundColor.copy(alpha = 0.6f) else backgroundColor,
        shadowElevation = if (scaledButtonState.value) 0.dp else 2.dp
    ) {
        // The padding comes after clickable, so the whole padded area responds to taps, not just
        // the text.
        Box(
            modifier = Modifier
                .clickable(
                    enabled = enabled,
                    onClick = {
                        scope.launch {
                            // onClick runs on this coroutine without suspending, so a slow onClick
                            // holds up the 100 ms restore timer.
                            scaledButtonState.value = true
                            onClick()
                            // Each tap launches its own coroutine, so with rapid taps an earlier
                            // coroutine can clear the flag while a later press is still inside its
                            // 100 ms.
                            delay(100)
                            scaledButtonState.value = false
                        }
                    }
                )
                .clip(shape)
                .padding(horizontal = buttonHPadding, vertical = buttonVPadding),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = textColor,
                fontSize = fontSize,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Press behaviour is the same as above, but the shape is fixed at 10 dp corners, and sizes are
 * plain Ints turned into dp and sp, so 14 becomes 14.sp text and 14.dp padding.
 */
@Composable
fun ButtonWithScaleEffectAndLoading(
    text: String,
    onClick: () -> Unit,
    isLoading: Boolean,
    enabled: Boolean = true,
    backgroundColor: Color = Color.Black,
    textColor: Color = Color.White,
    fontSize: Int = 14,
    buttonHPadding: Int = 14,
    buttonVPadding: Int = 8,
    modifier: Modifier = Modifier
) {
    val scaledButtonState = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    Surface(
        modifier = modifier
            .wrapContentSize()
            .scale(if (scaledButtonState.value) 0.95f else 1.0f),
        shape = RoundedCornerShape(10.dp),
        color = if (scaledButtonState.value) backgroundColor.copy(alpha = 0.6f) else backgroundColor,
        shadowElevation = if (scaledButtonState.value) 0.dp else 2.dp
    ) {
        Box(
            modifier = Modifier
                .clickable(
                    enabled = enabled && !isLoading,
                    onClick = {
                        scope.launch {
                            scaledButtonState.value = true
                            onClick()
                            delay(100)
                            scaledButtonState.value = false
                        }
                    }
                )
                .padding(horizontal = buttonHPadding.dp, vertical = buttonVPadding.dp),
            contentAlignment = Alignment.Center
        ) {
            // The Box wraps its content, so swapping the label for the 20 dp spinner can change
            // the button's size while loading.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = textColor,
                    strokeWidth = 2.dp
                )
            } else {
                // Unlike the first button, no textAlign is set here, so multi-line labels use the
                // default alignment.
                Text(
                    text = text,
                    color = textColor,
                    fontSize = fontSize.sp
                )
            }
        }
    }
}
