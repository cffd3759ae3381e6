/*
 * Shows the drive choices as a modal bottom sheet of text rows in up to three groups. A tap on a
 * row first calls onDismiss and then passes the chosen drive to onSelect. The composable never
 * hides the sheet through sheetState itself; closing is left to the caller's onDismiss.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.drive.DriveProvider

/**
 * The add-drive sheet of the drive page: the media servers, the cloud drives and the other drives
 * (WebDAV, OpenList), each group under a divider; a tap closes the sheet and hands the drive to
 * [onSelect].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FolderItemView(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    servers: List<DriveProvider>,
    clouds: List<DriveProvider>,
    others: List<DriveProvider>,
    onSelect: (DriveProvider) -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // The bottom padding comes after verticalScroll, so it pads the end of the scrolled
        // content rather than the visible area.
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            // Empty groups are removed before numbering, so a divider only appears between groups
            // that are shown. With no servers, the clouds get index 0 and no divider, and the
            // others get index 1 with a divider above them.
            listOf(servers, clouds, others).filter { it.isNotEmpty() }.forEachIndexed { index, group ->
                if (index > 0) HorizontalDivider(Modifier.padding(horizontal = 14.dp))
                // Each drive gets one full-width row whose click calls onDismiss before onSelect,
                // so the sheet is already closing when the selection is handled.
                group.forEach { drive ->
                    Text(
                        text = drive.title,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.fillMaxWidth()
                            .clickable { onDismiss(); onSelect(drive) }
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                    )
                }
            }
        }
    }
}
