package com.norvitix.puremusic.media.compose.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** A dialog with [content] and a row of [buttons]; tapping outside runs [onDismissRequest]. */
@Composable
fun AppDialog(
    onDismissRequest: () -> Unit,
    title: String? = null,
    buttons: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { Row(content = buttons) },
        title = title?.let { { Text(it) } },
        text = { Column(content = content) },
    )
}
