/*
 * Renders a card of five tappable reason chips laid out in rows of two, two and one. Section wraps
 * StaggeredMoodGrid in SmallSection, which draws a heading above a dark rounded box. Each
 * StyledMoodItem keeps its own highlight and reports taps upward. StaggeredMoodGrid turns those
 * taps into the chip's list index for onItemSelected. Data flows down as the item list plus the
 * names already selected, and the only path back up is the index callback.
 */
package com.zenbeno.melritia.ui.conversations.components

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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.theme.brdrGry
import com.zenbeno.melritia.theme.LocalAppDimens

@Composable
fun Section(
    title: String,
    item:List<MoodItem>,
    selectedItems:List<String>,
    isStressReasonRecorded: Boolean,
    onItemSelected: (Int) -> Unit = {},
) {
    SmallSection(title = title) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // selectedItems is matched against item names, while onItemSelected receives list
            // positions, so callers must map an index back to items[index] to keep both in step;
            // the callback is passed positionally as the fourth argument.
            StaggeredMoodGrid(items = item,selectedItems=selectedItems, isStressReasonRecorded = isStressReasonRecorded,onItemSelected)
            // Themed gap below the last chip row, inside the dark box, so the bottom padding
            // exceeds the box's own 16.dp.
            Spacer(modifier = Modifier.height(LocalAppDimens.current.small2))
        }
    }
}

@Composable
fun SmallSection(
    title: String,
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .padding(horizontal = 6.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "What is the primary reason?",
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineSmall.fontSize,
            fontWeight = FontWeight.Normal
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The box spans 80% of the width it is given. Clip comes before background so the fill
        // follows the 16.dp corners, and the padding after fillMaxWidth pads the content inside
        // the box.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF1F202A))
                .fillMaxWidth(0.80f)
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}
/**
 * Requires at least five items: indexes 0 to 4 are read directly, so a shorter list throws
 * IndexOutOfBoundsException, and entries past index 4 are never shown.
 */
@Composable
fun StaggeredMoodGrid(
    items:List<MoodItem>,
    selectedItems: List<String>,
    isStressReasonRecorded: Boolean,
    onItemSelected: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Top row with two items
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Highlight is decided by name, so two items sharing an itemName would both appear
            // selected when that name is in selectedItems.
            StyledMoodItem(
                isSelected = selectedItems.contains(items[0].itemName),
                text = items[0].itemName,
                readOnly = isStressReasonRecorded,
                onSelectionChanged = { isSelected, _ ->
                        if (isSelected) {
                            onItemSelected(0)
                        }
                    }
            )
            StyledMoodItem(
                isSelected = selectedItems.contains(items[1].itemName),
                text = items[1].itemName,
                readOnly = isStressReasonRecorded,
                onSelectionChanged = { isSelected, _ ->
                    if (isSelected) {
                        onItemSelected(1)
                    }
                }
            )
        }

        // Middle row with two items
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            StyledMoodItem(
                isSelected = selectedItems.contains(items[2].itemName),
                text = items[2].itemName,
                readOnly = isStressReasonRecorded,
                onSelectionChanged = { isSelected, _ ->
                    if (isSelected) {
                        onItemSelected(2)
                    }
                }
            )
            StyledMoodItem(
                isSelected = selectedItems.contains(items[3].itemName),
                text = items[3].itemName,
                readOnly = isStressReasonRecorded,
                onSelectionChanged = { isSelected, _ ->
                    if (isSelected) {
                        onItemSelected(3)
                    }
                }
            )
        }

        // Bottom row with one item
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            // The lone fifth chip sits in a Box aligned CenterStart, so it lines up with the left
            // column instead of being spread like the paired rows.
            StyledMoodItem(
                isSelected = selectedItems.contains(items[4].itemName),
                text = items[4].itemName,
                readOnly = isStressReasonRecorded,
                onSelectionChanged = { isSelected, _ ->
                    if (isSelected) {
                        onItemSelected(4)
                    }
                }
            )
        }
    }
}

@Composable
fun StyledMoodItem(
    isSelected: Boolean = false,
    text: String,
    readOnly: Boolean = false,
    fontSize: TextUnit = MaterialTheme.typography.titleLarge.fontSize,
    onSelectionChanged: (Boolean, String) -> Unit
) {
    // Selection is kept locally, seeded from isSelected
    var selected by remember { mutableStateOf(isSelected) }

    // The local selected flag comes from remember with no key, so after the first composition a
    // new isSelected from the caller does not change the highlight; only taps do. Modifier order
    // matters here: clip before background gives the pill shape, the white border appears only
    // while selected, and clickable comes after padding so the whole padded pill is tappable. When
    // readOnly is true no clickable is attached at all, so taps neither toggle nor report.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clip(RoundedCornerShape(50))
            .background(appGreen)
            .then(
                if (selected) Modifier.border(
                    width = 1.dp,
                    color = Color.White,
                    shape = RoundedCornerShape(50)
                ) else Modifier
            )
            .shadow(
                elevation = 1.dp,
                spotColor = brdrGry,
            )
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .then(
                if (!readOnly) Modifier.clickable {
                    // The flag flips first so that the callback receives the new state together
                    // with the chip's text.
                    selected = !selected
                    onSelectionChanged(selected, text)
                } else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        // Label size defaults to the theme's titleLarge unless the caller overrides fontSize.
        Text(
            text = text,
            color = Color.White,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium,
            fontFamily = AppFonts.interRegular
        )
    }
}
