package com.zenbeno.melritia.ui.home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenbeno.melritia.models.DailyStressData
import com.zenbeno.melritia.models.StressLevel
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.home.components.WeeklyStressChart
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import org.koin.compose.viewmodel.koinViewModel

@Composable
private fun WeeklyChart(onClick: () -> Unit) {
    val viewModel: ConversationViewModel = koinViewModel()
    val weeklyStressData by
            viewModel.weeklyStressData.collectAsState(initial = emptyList<DailyStressData>())
    val isFetching by viewModel.isFetching.collectAsState()

    // One interaction source feeds both the click and the pressed state, so the shrink and white
    // border track the same press. With indication set to null, those are the only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale = animateFloatAsState(targetValue = if (isPressed) 0.95f else 1f)
    var hasStartedLoading by remember { mutableStateOf(false) }

    // Keyed on Unit, so loading runs once when this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        hasStartedLoading = true
        viewModel.loadWeeklyStressData()
    }

    Column(
            horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(LocalAppDimens.current.small1))

        // Sample data is shown until at least five days contain real entries.
        val actualDataCount = weeklyStressData.count { it.hasData }
        // This counts days flagged hasData, not list size, so a full seven-day list with only four
        // such days still shows the sample chart.
        val showSampleData = actualDataCount < 5 || weeklyStressData.isEmpty()

        if (showSampleData) {
            Box(modifier = Modifier.scale(scale.value).border(width = 1.dp, color = if (isPressed) Color.White else Color.Transparent, shape = RoundedCornerShape(16.dp)).clickable(interactionSource = interactionSource, indication = null, onClick = onClick), contentAlignment = Alignment.TopStart) {
                WeeklyStressChart(stressData = generateSampleStressData(), onCLick = onClick, showMessage = true)
            }
        } else {
            Box(modifier = Modifier.scale(scale.value).border(width = 1.dp, color = if (isPressed) Color.White else Color.Transparent, shape = RoundedCornerShape(16.dp)).clickable(interactionSource = interactionSource, indication = null, onClick = onClick), contentAlignment = Alignment.TopStart) {
                WeeklyStressChart(stressData = weeklyStressData, onCLick = onClick)
            }
        }
    }
}

private fun generateSampleStressData(): List<DailyStressData> {
    // Dates use the device time zone, so "today" changes at local midnight.
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    // Reversed so the list runs oldest first: index 0 is six days ago and index 6 is today, seven
    // dates in all.
    val last7Days = (0..6).map { daysAgo -> today.minus(DatePeriod(days = daysAgo)) }.reversed()

    return last7Days.mapIndexed { index, date ->
        val stressLevel = when (index) {
            0 -> StressLevel.LOW
            1 -> StressLevel.MEDIUM
            2 -> StressLevel.HIGH
            3 -> StressLevel.MEDIUM
            4 -> StressLevel.LOW
            5 -> StressLevel.MEDIUM
            6 -> StressLevel.LOW
            else -> StressLevel.MEDIUM
        }
        DailyStressData(date = date, highestStressLevel = stressLevel, hasData = true)
    }
}
