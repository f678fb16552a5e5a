package com.zenbeno.melritia.ui.home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.onboarding.StressLevel
import com.zenbeno.melritia.ui.onboarding.StressLevelOption

// The prompt text and the three selectable stress level options,
// each with its own press animation.
@Composable
private fun StressLevelSection(
    enabled: Boolean = true,
    navController: NavController,
    conversationsViewModel: ConversationViewModel,
    onClick: () -> Unit = { navController.navigate(NavRoutes.ChatScreenNew.route) }
) {

    // Remembered so the press state survives recomposition. It is passed to clickable below, so
    // pressing the card updates isPressed, which drives both the scale and the border.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Animated rather than set directly, so a press eases in. Pressed, the card draws at 0.95 of
    // its size, so a 300dp-wide card shrinks to 285dp.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.95f else 1f
    )


    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Are you feeling stressed?",
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineMedium.fontSize,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.interRegular
        )

        Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))
        // Modifier order matters here. clip comes before background, so the fill gets the 16dp
        // rounded corners. clickable comes before padding, so the padded area also takes taps.
        // With indication = null, the scale and white border are the only press feedback.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .scale(scale)
                .clip(RoundedCornerShape(16.dp))
                .border(
                    width = 1.dp,
                    color = if (isPressed) Color.White else Color.Transparent,
                    shape = RoundedCornerShape(16.dp)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    onClick = { onClick() }
                )
                .background(
                    Color(0xFF1F1F1F))
                .padding(vertical = LocalAppDimens.current.small3)
        ) {
            // SpaceAround gives each of the three options equal space on both sides.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each option has its own source, scale and border, so one option's press state
                // does not animate the others.
                val lowInteractionSource = remember { MutableInteractionSource() }
                val isPressedLow by lowInteractionSource.collectIsPressedAsState()
                val scaleLow by animateFloatAsState(
                    targetValue = if (isPressedLow) 0.95f else 1f
                )
                Box(
                    modifier = Modifier
                        .scale(scaleLow)
                        .border(
                            width = 1.dp,
                            color = if (isPressedLow) Color.White else Color.Transparent,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The card and all three options call the same onClick. Which level was tapped
                    // is not passed on, and by default every tap opens a new chat. When enabled is
                    // false, both the card and the options ignore taps.
                    StressLevelOption(
                        level = StressLevel.Low,
                        isSelected = false,
                        onClick = { onClick() },
                        enabled = enabled
                    )
                }

                val medInteractionSource = remember { MutableInteractionSource() }
                val isPressedMed by medInteractionSource.collectIsPressedAsState()
                val scaleMed by animateFloatAsState(
                    targetValue = if (isPressedMed) 0.95f else 1f
                )
                Box(
                    modifier = Modifier
                        .scale(scaleMed)
                        .border(
                            width = 1.dp,
                            color = if (isPressedMed) Color.White else Color.Transparent,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // As with Low, isSelected stays false, so no option is ever drawn as selected.
                    StressLevelOption(
                        level = StressLevel.Medium,
                        isSelected = false,
                        onClick = { onClick() },
                        enabled = enabled
                    )
                }

                val highInteractionSource = remember { MutableInteractionSource() }
                val isPressedHigh by highInteractionSource.collectIsPressedAsState()
                val scaleHigh by animateFloatAsState(
                    targetValue = if (isPressedHigh) 0.95f else 1f
                )
                Box(
                    modifier = Modifier
                        .scale(scaleHigh)
                        .border(
                            width = 1.dp,
                            color = if (isPressedHigh) Color.White else Color.Transparent,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    StressLevelOption(
                        level = StressLevel.High,
                        isSelected = false,
                        onClick = { onClick() },
                        enabled = enabled
                    )
                }
            }
        }
    }
}
