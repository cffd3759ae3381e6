/*
 * Shows a modal bottom sheet with an optional bold title above a lazy list of option rows. Tapping
 * a row reports its position in options and then asks for the sheet to close. The caller owns
 * sheetState and must remove the sheet in onDismiss, which also runs when the sheet is swiped away
 * or the scrim is tapped.
 */
package com.norvitix.puremusic.media.compose.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A bottom sheet listing [options] under an optional [title]; picking one calls [onSelect] with
 * its index and then [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OptionsBottomSheet(
    title: String?,
    options: List<String>,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    onSelect: (Int) -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // A null title drops the heading entirely, so the list starts at the top of the sheet.
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        LazyColumn {
            // The index is reported rather than the text, so duplicate option strings can still be
            // told apart.
            itemsIndexed(options) { index, option ->
                Text(
                    text = option,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // onSelect runs before onDismiss, so the choice is handled while the
                            // sheet is still shown.
                            onSelect(index)
                            onDismiss()
                        }
                        .padding(horizontal = 20.dp, vertical = 14.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
