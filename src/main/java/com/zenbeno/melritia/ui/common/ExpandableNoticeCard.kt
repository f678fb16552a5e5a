/*
 * Renders a rounded notice card that switches between a compact row (icon, title, down arrow) and
 * an expanded column (larger icon, bold title, extra text, up arrow). The card holds no expanded
 * state of its own: the caller passes isExpanded and is expected to flip it in onToggle, and each
 * recomposition picks one of the two layouts from that flag. Three Dp values animate over 300 ms
 * toward targets chosen by isExpanded. They are declared above the branch, so their in-progress
 * values carry into whichever layout is shown.
 */
package com.zenbeno.melritia.ui.common

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbeno.melritia.theme.darkBeigeShade
import com.zenbeno.melritia.theme.noticeItem

/**
 * Title appears in both layouts, while additionalInfo is shown only when expanded; the icon is
 * drawn with no content description in either layout.
 */
@Composable
fun ExpandableNoticeCard(
    title: String,
    icon: Painter,
    isExpanded: Boolean,
    onToggle: () -> Unit,
    additionalInfo: String
) {

    // Icon size target is 35.dp collapsed and 60.dp expanded. On expanding, the expanded Image
    // first draws at about 35.dp and grows to 60.dp over 300 ms; collapsing runs the other way
    // inside the row.
    val animatedIconSize by animateDpAsState(
        targetValue = if (isExpanded) 60.dp else 35.dp,
        animationSpec = tween(durationMillis = 300)
    )
    // Horizontal nudge is 16.dp collapsed and 0.dp expanded, so right after expanding the centred
    // icon starts 16.dp to the right and slides back to centre.
    val animatedIconOffsetX by animateDpAsState(
        targetValue = if (isExpanded) 0.dp else 16.dp,
        animationSpec = tween(durationMillis = 300)
    )

    // Top padding of the expanded title grows from 0.dp to 16.dp, so the title starts tight under
    // the icon and drops into place. The collapsed layout never reads this value, so its run back
    // to 0.dp on collapse has no visible effect.
    val animatedTitleOffsetY by animateDpAsState(
        targetValue = if (isExpanded) 16.dp else 0.dp,
        animationSpec = tween(durationMillis = 300)
    )


    // A tap anywhere on the card calls onToggle; the outer padding keeps 4.dp and 10.dp gaps to
    // neighbouring cards, and the colour comes from the theme's noticeItem.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 10.dp)
            .clickable { onToggle() },
        shape = RoundedCornerShape(38.dp),
        backgroundColor = noticeItem
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 16.dp)

        ) {

            // Only one of the two layouts is composed per frame, and isExpanded alone decides
            // which.
            if (!isExpanded) {
                // Show only the icon, title, and down arrow when not expanded

                Row(modifier = Modifier.fillMaxWidth(), // Take the full width of the Card
                    horizontalArrangement = Arrangement.SpaceBetween, // Add space between items
                    verticalAlignment = Alignment.CenterVertically) {
                    // The weight gives the icon a share of the row width, while its size and
                    // offset follow the animated values above.
                    Image(
                        painter = icon,
                        contentDescription = null,
                        modifier = Modifier
                            .size(animatedIconSize) // Animate size when expanding/collapsing
                            .offset(x = animatedIconOffsetX) // Animate offset when expanding/collapsing
                            .weight(0.2f)
                            .size(60.dp)
                    )
                    // Fixed 16.dp gap between the icon and the title.
                    Spacer(modifier = Modifier.size(16.dp))
                    // The weight makes the title fill the width left between icon and arrow, so a
                    // long title wraps rather than pushing the arrow out. A lineHeight equal to
                    // the fontSize keeps wrapped lines tight.
                    Text(
                        text = title,
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 8.dp)
                            .weight(0.6f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 16.sp
                    )
                    Spacer(modifier = Modifier.size(1.dp))
                    // The arrow has its own click handler that calls the same onToggle as the
                    // card, so tapping the arrow also toggles.
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = "Expand",
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .clickable { onToggle() }
                            .weight(0.2f)
                            .size(32.dp),
                        tint = Color.Black.copy(alpha = 0.6f)
                    )
                }
            } else {
                // Show all details when expanded

                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Icon
                    Image(
                        painter = icon,
                        contentDescription = null,
                        modifier = Modifier
                            .size(animatedIconSize) // Animate size when expanding/collapsing
                            .offset(x = animatedIconOffsetX), // Animate offset when expanding/collapsing
                    )

                    // Title
                    Text(
                        text = title,
                        modifier = Modifier.padding(top = animatedTitleOffsetY), // Animate top padding
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 22.sp
                    )

                    // Additional Information
                    Text(
                        text = additionalInfo,
                        modifier = Modifier.padding(top = 16.dp),
                        color = Color.Black,
                        fontSize = 14.sp
                    )

                    // Collapse Icon
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowUp,
                        contentDescription = "Collapse",
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .clickable { onToggle() },
                        tint = darkBeigeShade
                    )
                }
            }

        }
    }
}
