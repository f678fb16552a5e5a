/*
 * Renders a home-screen card from a JSON daily summary string. The string is decoded into
 * DailySummary, and the card shows the first stress factor "=" a stress-level icon or chip, then a
 * dotted divider, up to three tickable suggestions, and a chat button pinned to the bottom-right
 * that navigates to NavRoutes.ChatScreenContinue. Ticked suggestions live only in remembered
 * Compose state inside this composable and are never written back to the summary or passed to
 * navController. DottedDivider draws the dashed separator line behind a full-width box whose
 * height equals the stroke thickness.
 */
package com.zenbeno.melritia.ui.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.zenbeno.melritia.models.DailySummary
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.appGreen
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.go_chat
import melritia.composeapp.generated.resources.high_stress
import melritia.composeapp.generated.resources.low_stress
import melritia.composeapp.generated.resources.mid_stress

/**
 * Decoding runs on every recomposition because neither the Json instance nor the parsed summary is
 * remembered. A new summaryJson string therefore takes effect on the next recomposition.
 */
@Composable
fun DailySummarySection(summaryJson: String, navController: NavController) {
    // ignoreUnknownKeys lets payloads that carry extra fields still decode instead of throwing on
    // keys DailySummary does not declare.
    val json = Json { ignoreUnknownKeys = true }


    // Any Exception from the decode, such as malformed JSON or a wrong value type, is caught here
    // and replaced by DailySummary(). Because of this the card renders instead of crashing.
    val summary = try {
        json.decodeFromString<DailySummary>(summaryJson)
    } catch (e: Exception) {
        // Log parsing errors
        println("JSON parsing error: ${e.message}")
        println("JSON content: $summaryJson")
        // Fall back to an empty summary
        DailySummary() // Use default empty values
    }

    // Extract the summary card content
    val effectiveFactors = summary.effectiveFactors
    val effectiveStressLevel = summary.effectiveStressLevel
    val effectiveSuggestions = summary.effectiveSuggestions

    // Card container
    Box(
        modifier = Modifier
            .background(Color(0xFF1F1F1F), RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
    ) {
        // The Box stacks its children, so the IconButton declared after this Column is drawn over
        // the Column's bottom-right corner rather than placed below it.
        Column(
            modifier = Modifier.fillMaxWidth()
                .align(Alignment.Center)
                .padding(vertical = 0.dp, horizontal = LocalAppDimens.current.medium1)
        ) {
            // Top Section: Summary Formula (styled like a chip)
            Box(
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            ) {
                // Both values must be non-empty for the formula row to show. For example, factors
                // ["Work"] with an empty stress level falls through to the "No stress factors"
                // message even though a factor exists.
                if (effectiveFactors.isNotEmpty() && effectiveStressLevel.isNotEmpty()) {
                    // Center the formula visually with chip effect
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Factor chip (first factor only)
                        effectiveFactors.take(1).forEach { factor ->
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(20.dp))
                                    .background(appGreen),
                                contentAlignment = Alignment.Center
                            ) {
                                // Only the first factor is shown, via take(1); the emptiness check
                                // above guarantees there is at least one.
                                Text(
                                    text = factor,
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                                )
                            }
                        }


                        Spacer(modifier = Modifier.width(8.dp))

                        // Equals sign
                        Text(
                            text = "=",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )

                        Spacer(modifier = Modifier.width(8.dp))

                        // Result: Stress Level - displayed as an image or chip
                        when {
                            // The branches are case-insensitive substring tests, and the first
                            // match wins, so the order matters. "Medium-high" contains "high" and
                            // gets the high icon. "Low to moderate" gets the mid icon because
                            // "moderate" is tested before "low". "Mild" matches nothing and lands
                            // in the text chip.
                            effectiveStressLevel.contains("high", ignoreCase = true) -> {
                                Image(
                                    painter = painterResource(Res.drawable.high_stress),
                                    contentDescription = "High stress level",
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                            effectiveStressLevel.contains("medium", ignoreCase = true) ||
                                    effectiveStressLevel.contains("moderate", ignoreCase = true) -> {
                                Image(
                                    painter = painterResource(Res.drawable.mid_stress),
                                    contentDescription = "Medium stress level",
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                            // This is a substring match, so any level containing "low" picks this
                            // icon, for example "Below normal".
                            effectiveStressLevel.contains("low", ignoreCase = true) -> {
                                Image(
                                    painter = painterResource(Res.drawable.low_stress),
                                    contentDescription = "Low stress level",
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                            else -> {
                                // Default for other values - also with chip styling
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(20.dp))
                                        .background(appGreen),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The fallback chip shows the raw stress-level text with the
                                    // same styling as the factor chip, so unrecognised levels
                                    // still read as the result of the formula.
                                    Text(
                                        text = effectiveStressLevel,
                                        color = Color.White,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Message for No Data
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // This message appears whenever either the factor list or the stress level
                        // is empty.
                        Text(
                            text = "No stress factors recorded today",
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
            }

            // The divider below is drawn whether or not any summary data or suggestions exist.
            Spacer(modifier = Modifier.height(8.dp))
            // Dotted Divider
            DottedDivider(
                thickness = 1.dp,
                color = Color.White.copy(alpha = 0.3f),
                dashArray = floatArrayOf(5f, 5f) // Adjust the density of the dotted line
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Suggestion Header
            if (effectiveSuggestions.isNotEmpty()) {
                // The header, its spacing and the suggestion rows appear only when there is at
                // least one suggestion; otherwise the divider is followed only by spacing.
                Text(
                    text = "Suggestions",
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Checkable Suggestions (limit to 3)
                val checkedState = remember { mutableStateOf(setOf<String>()) }

                // Only use the first 3 suggestions
                val limitedSuggestions = effectiveSuggestions.take(3)

                // Checked state is keyed by suggestion text. If two of the first three suggestions
                // are identical, ticking one ticks both. Entries for suggestions that are no
                // longer shown stay in the remembered set, so a suggestion that reappears later
                // comes back ticked.
                limitedSuggestions.forEach { suggestion ->
                    val isChecked = checkedState.value.contains(suggestion)

                    // The whole row is the click target, not just the circle. The click uses the
                    // isChecked value captured during this composition to decide whether to add or
                    // remove the suggestion.
                    Row(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .clickable {
                                // A new Set is assigned instead of mutating the existing one;
                                // assigning a different value is what makes the MutableState
                                // notify Compose and trigger recomposition.
                                checkedState.value =
                                    if (isChecked) checkedState.value - suggestion
                                    else checkedState.value + suggestion
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This draws a 20dp ring in appGreen. When the suggestion is checked, the
                        // ring is also filled green and holds a white check mark.
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .border(
                                    width = 1.5.dp,
                                    color = appGreen, // Ring color
                                    shape = CircleShape
                                )
                                .then(
                                    if (isChecked) {
                                        Modifier.background(appGreen, CircleShape)
                                    } else {
                                        // The bare Modifier adds nothing, so an unchecked circle
                                        // stays an outline only.
                                        Modifier
                                    }
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            if (isChecked) {
                                Text(
                                    text = "✓",
                                    color = Color.White,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }

                        Spacer(modifier = Modifier.width(12.dp))

                        // Checked suggestions are struck through, in addition to the filled
                        // circle.
                        Text(
                            text = suggestion,
                            color = Color.White,
                            fontSize = 16.sp,
                            textDecoration = if (isChecked) TextDecoration.LineThrough else TextDecoration.None
                        )
                    }
                }
            }



            // This bottom spacing comes from the theme dimensions. It keeps the last row clear of
            // the card edge, though the overlaid chat button may still sit over it.
            Spacer(modifier = Modifier.height(LocalAppDimens.current.small2))
        }



        // Button opening the chat screen
        IconButton(
            onClick = { navController.navigate(NavRoutes.ChatScreenContinue.route) },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = LocalAppDimens.current.extraSmall,
                    bottom = LocalAppDimens.current.extraSmall
                )
        ) {
            // Color.Unspecified turns off tinting, so the go_chat drawable keeps its own colours
            // instead of taking the current content colour.
            Icon(
                painter = painterResource(Res.drawable.go_chat),
                contentDescription = "Go to chat",
                modifier = Modifier.size(40.dp),
                tint = Color.Unspecified
            )
        }

    }
}

/**
 * The stroke is centred on y = 0, the box's top edge, and drawBehind does not clip. With a 1dp
 * thickness, the line therefore spans from 0.5dp above the box to 0.5dp inside it, while the box
 * itself reserves exactly 1dp of height.
 */
@Composable
fun DottedDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    color: Color = Color.White.copy(alpha = 0.3f), // Default faint color
    phase: Float = 10f,  // Dash phase offset
    dashArray: FloatArray = floatArrayOf(10f, 10f) // Dash pattern
) {
    Box(
        modifier = modifier
            .height(thickness)
            .fillMaxWidth()
            .drawBehind {
                // dashArray alternates on and off lengths in pixels, and phase shifts where the
                // pattern starts. With the section's floatArrayOf(5f, 5f), the dashes are 5px on
                // and 5px off, and the default phase of 10 equals one full period, so the start is
                // not visibly shifted.
                drawLine(
                    color = color,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = thickness.toPx(),
                    pathEffect = PathEffect.dashPathEffect(dashArray, phase)
                )
            }
    )
}
