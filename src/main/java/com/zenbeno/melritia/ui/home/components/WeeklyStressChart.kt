/*
 * Draws a tappable card with a line chart of daily stress levels placed on three fixed bands:
 * High, Average and Low. WeeklyStressChart lays out the title, the dark 200.dp chart box and an
 * optional banner on top of it, and passes the list to ChartWithLabels. ChartWithLabels draws
 * dashed grid lines, connecting segments and dots on a Canvas, and places the band labels as text
 * in a strip to the left. Days are spaced evenly across the width in list order, and each day's
 * level picks one of the three heights.
 */
package com.zenbeno.melritia.ui.home.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbeno.melritia.models.DailyStressData
import com.zenbeno.melritia.models.StressLevel
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.appGreen

/**
 * The whole column, title included, forwards taps to onClick. showMoreDataMessage only adds the
 * banner and leaves the chart unchanged.
 */
@Composable
fun WeeklyStressChart(
    stressData: List<DailyStressData>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    showMoreDataMessage: Boolean = false
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = "Weekly stress trend",
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineMedium.fontSize,
            fontWeight = FontWeight.SemiBold
        )
        
        // Box is used to stack the chart and overlay
        Box {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF1F1F1F))
                    .padding(horizontal = LocalAppDimens.current.medium1)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                ChartWithLabels(
                    stressData = stressData,
                    modifier = Modifier.fillMaxSize()
                )
            }
            
            // Overlay message shown on request
            if (showMoreDataMessage) {
                // matchParentSize sizes this layer to the chart box without changing that box's
                // own size, so the banner sits in its top-right corner over the chart.
                Box(
                    modifier = Modifier
                        .matchParentSize(),
                    contentAlignment = Alignment.TopEnd
                ) {
                    Text(
                        text = "more data is needed",
                        modifier = Modifier
                            .background(appGreen.copy(alpha = 0.7f))
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = Color.White,
                        fontSize = MaterialTheme.typography.titleMedium.fontSize
                    )
                }
            }
        }
    }
}

/**
 * The Canvas is padded on the left by labelWidth, and the labels are aligned TopStart, so they
 * fall in that strip. The grid lines start at a negative x so they reach back under the labels.
 */
@Composable
private fun ChartWithLabels(
    stressData: List<DailyStressData>,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier) {
        // Chart Canvas
        val labelColor = Color.Gray
        val gridColor = Color.Gray.copy(alpha = 0.5f)
        // Dashes of 10px drawn, then 10px left blank, starting with no phase offset.
        val dashEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)

        // Layout constants
        val labelWidth = 80.dp
        // These are fractions of the height measured from the top, so a smaller value sits higher.
        // HIGH at 0.2 is near the top and LOW at 0.8 is near the bottom.
        val averageY = 0.5f
        val highY = 0.2f
        val lowY = 0.8f 
        // This matches the 200.dp box height and is used as dp to place the labels. The Canvas,
        // which only gets horizontal padding from its parent, uses its measured height for the
        // lines, so the two line up.
        val chartHeight = 200f
        val labelOffset = 10f
        
        Canvas(modifier = Modifier
            .fillMaxSize()
            .padding(start = labelWidth)
        ) {
            val width = size.width
            val height = size.height
            val circleRadius = 6.dp.toPx()

            val averageValue = height * averageY
            val maxValue = height * highY
            val minValue = height * lowY

            // The line starts labelWidth to the left of the Canvas origin, crossing the label
            // strip as well as the plot area.
            drawLine(
                start = Offset(-labelWidth.toPx(), maxValue),
                end = Offset(width, maxValue),
                color = gridColor,
                pathEffect = dashEffect
            )

            drawLine(
                start = Offset(-labelWidth.toPx(), averageValue),
                end = Offset(width, averageValue),
                color = gridColor,
                pathEffect = dashEffect
            )

            drawLine(
                start = Offset(-labelWidth.toPx(), minValue),
                end = Offset(width, minValue),
                color = gridColor,
                pathEffect = dashEffect
            )

            // Calculate spacing between days
            val dayWidth = if (stressData.size > 1) {
                // The first and last days sit at the two edges. For example, 7 entries on a 700px
                // width gives a spacing of 116.67px, so the last x is 6 × 116.67 = 700.
                width / (stressData.size - 1)
            } else {
                // With one entry its index is 0, so x is 0 whatever this value is. An empty list
                // produces no points.
                width
            }
            
            // Create points list
            val points = stressData.mapIndexed { index, data ->
                val x = index * dayWidth
                val y = when (data.stressLevel) {
                    StressLevel.HIGH -> maxValue
                    StressLevel.MEDIUM -> averageValue
                    // NO_DATA shares the Low height, but its dot is drawn transparent through the
                    // hasData flag.
                    StressLevel.LOW, StressLevel.NO_DATA -> minValue
                }
                // Visibility comes from hasData, not from the level, so each point keeps its own
                // flag.
                Pair(Offset(x, y), data.hasData) // Include whether there's data
            }
            
            // Connect points that have data
            var lastPoint: Offset? = null
            
            // lastPoint only moves on points that have data, so days without data are bridged. For
            // example, with data on days 0 and 3 only, one segment runs from day 0 to day 3. Lines
            // are drawn before the dots so the dots cover the segment ends.
            points.forEach { (point, hasData) ->
                // Draw line if we have data points
                if (hasData && lastPoint != null) {
                    // The `!!` is needed because lastPoint is a local var captured by the lambda,
                    // so Kotlin cannot smart-cast it to non-null.
                    drawLine(
                        color = appGreen,
                        start = lastPoint!!,
                        end = point,
                        strokeWidth = 2.dp.toPx()
                    )
                }
                
                // Save this point for next iteration if data is present
                if (hasData) {
                    lastPoint = point
                }
            }
            
            // Draw dots after the lines
            points.forEach { (point, hasData) ->
                drawCircle(
                    color = if (hasData) Color.White else Color.Transparent,
                    radius = circleRadius,
                    center = point
                )
            }
        }
        
        // Labels
        Text(
            text = "High",
            color = labelColor,
            fontSize = 14.sp,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(top = (highY * chartHeight - labelOffset).dp)
        )

        // The label sits labelOffset above its line: 0.5 × 200 − 10 = 90dp, for a line at 100dp.
        // High works out to 30dp for a line at 40dp.
        Text(
            text = "Average",
            color = labelColor,
            fontSize = 14.sp,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(top = (averageY * chartHeight - labelOffset).dp)
        )

        // 200 × 0.8 − 10 = 150dp, for a line at 160dp.
        Text(
            text = "Low",
            color = labelColor,
            fontSize = 14.sp,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(top = (chartHeight * lowY - labelOffset).dp)
        )
    }
}
