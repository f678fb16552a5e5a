package com.zenbeno.melritia.ui.home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenbeno.melritia.models.DailyStressData
import com.zenbeno.melritia.models.MessageModel
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Tappable card showing an image above its title, with the title doubling as the image's content
 * description.
 */
@Composable
private fun ExploreCard(
    modifier: Modifier = Modifier,
    resource: DrawableResource,
    title: String,
    onClick: () -> Unit
) {
    // One remembered source feeds both the clickable and the pressed state; a new instance per
    // recomposition would lose the pressed state and the card would never shrink or show its
    // border.
    var interactionSource = remember {
        MutableInteractionSource()
    }
    val isPressed: Boolean by interactionSource.collectIsPressedAsState()
    // Shrink the card slightly while it is pressed
    val scale by animateFloatAsState(targetValue = if (isPressed) 0.95f else 1f)
    var dimens = LocalAppDimens.current
    // Modifier order matters: scale comes first so the border and clip shrink with the card, clip
    // precedes border and background so both follow the rounded corners, and padding comes last so
    // the whole card, padding included, takes clicks.
    Box(
        modifier = modifier
            .wrapContentHeight()
            .scale(scale)
            .clip(RoundedCornerShape(12.dp))
            .border(
                1.dp,
                if (isPressed) Color.White else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
            .clickable(interactionSource, null) {
                onClick()
            }
            .background(Color(0xFF1F1F1F))
            .padding(dimens.small2),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(resource),
                contentDescription = title,
                modifier = Modifier
                    .size(dimens.exploreImg),
                contentScale = ContentScale.FillBounds
            )
            Spacer(Modifier.height(dimens.small2))
            Text(
                text = title,
                color = Color.White,
                fontSize = MaterialTheme.typography.headlineSmall.fontSize,
                fontFamily = AppFonts.interRegular,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

// Small read and write helpers for the state holders used by the screen sections
private fun MutableState<Rect?>.setRect(rect: Rect) {
    value = rect
}

private fun State<Boolean>.read(): Boolean {
    return value
}

private fun State<Float>.read(): Float {
    return value
}

private fun State<MessageModel?>.read(): MessageModel? {
    return value
}

private fun State<List<DailyStressData>>.read():List<DailyStressData> {
    return value
}
