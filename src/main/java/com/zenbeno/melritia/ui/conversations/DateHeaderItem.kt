/*
 * Wraps a date so a lazy list item can render it as a date header.
 */
package com.zenbeno.melritia.ui.conversations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import kotlinx.datetime.LocalDate

class DateHeaderItem(val date: LocalDate) {
    @Composable
    operator fun LazyItemScope.invoke() {
        DateHeader(date)
    }
}
