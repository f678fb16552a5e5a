/*
 * Renders one message row of a date-grouped conversation inside a lazy list item, choosing what to
 * show from the message's type and its text fields. The invoke extension takes the row's index
 * within messagesForDate. Type 1 adds a stress level card, and type 2 adds a selectable section
 * whose choice launches a coroutine on the view model. The question and answer cards follow,
 * except that the question is hidden for the final message of the final date key.
 */
package com.zenbeno.melritia.ui.conversations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenbeno.melritia.models.MessageModel
import com.zenbeno.melritia.ui.conversations.components.MessageCard
import com.zenbeno.melritia.ui.conversations.components.MoodItem
import com.zenbeno.melritia.ui.conversations.components.Section
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class MessageItemContent(
    val modifier: Modifier,
    val messagesForDate: List<MessageModel>,
    val conversationViewModel: ConversationViewModel,
    val moodItems: List<MoodItem>,
    val selectedItems: List<String>,
    val scope: CoroutineScope,
    val date: LocalDate,
    val messagesByDate: Map<LocalDate, List<MessageModel>>
){
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Only the first row of a date group gets 10 dp of bottom padding.
        Box(
            modifier = Modifier
                .padding(bottom = if (index == 0) 10.dp else 0.dp),
            contentAlignment = Alignment.TopStart // Default alignment
        ) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                if (messagesForDate[index].type == 1) {
                    StressLevelCard(conversationViewModel)
                }

                if (messagesForDate[index].type == 2) {
                    val isReasonRecorded = conversationViewModel.isStressReasonRecorded
                    // The callback is remembered per scope and view model, so it is not rebuilt on
                    // every recomposition. Its index parameter shadows the row index and receives
                    // the selected item's index from Section.
                    val onStressReasonSelected: (Int) -> Unit = remember(scope, conversationViewModel) {
                        { index: Int ->
                            scope.launch {
                                conversationViewModel.setStressReason(index)
                            }
                        }
                    }
                    Section(
                        title = "Social",
                        item = moodItems,
                        selectedItems = selectedItems,
                        onItemSelected = onStressReasonSelected,
                        isStressReasonRecorded = isReasonRecorded
                    )
                }
                // The question is skipped only at the last index of the last key in
                // messagesByDate. For example, with keys [d1, d2] and two messages each, index 1
                // under d2 is hidden but index 1 under d1 is shown.
                if (messagesForDate[index].question.isNotEmpty() && (date != messagesByDate.keys.last() || index != messagesForDate.size - 1)) {
                    Spacer(modifier = Modifier.height(12.dp))
                    // The last message of each date group is drawn indented.
                    MessageCard(
                        message = messagesForDate[index].question,
                        isHuman = true,
                        indented = (index == messagesForDate.size - 1)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }
                if (messagesForDate[index].answer.isNotEmpty()) {
                    // The reply delay applies only to a group's first row, and only when that
                    // message reports isRecent().
                    DisplayRepliesWithLoading(
                        message = messagesForDate[index],
                        shouldDelay = (index == 0) && (messagesForDate[index].isRecent())
                    )
                }
            }
        }
    }
}
