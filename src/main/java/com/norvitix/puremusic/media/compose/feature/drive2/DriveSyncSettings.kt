/*
 * Builds the drive sync settings screen: a centred title and description, two bordered cards and a
 * closing tip. The first card hands control straight to the action's openDriveManage. The second
 * card only sets the local flag showSheet, and that flag is the one piece of state the cards and
 * the sheet share. While it is true, FolderItemView is composed with the sheet state, a dismiss
 * callback that clears the flag, three drive lists and the action's driveSelector. The passed
 * action must be a DefaultDriveAction, because the page casts to it before anything is drawn.
 */
package com.norvitix.puremusic.media.compose.feature.drive2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.drive.getFilteredDrives
import com.norvitix.puremusic.drive.getStreamingDrives
import com.norvitix.puremusic.drive.getSupportedDrives
import com.norvitix.puremusic.media.compose.feature.guide.DefaultDriveComponent as DefaultDriveAction
import com.norvitix.puremusic.media.compose.feature.guide.DriveComponent as DriveAction
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderItemView
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.drive_add_desc
import com.norvitix.puremusic.resources.strings.drive_add_title
import com.norvitix.puremusic.resources.strings.drive_manage_desc
import com.norvitix.puremusic.resources.strings.drive_manage_title
import com.norvitix.puremusic.resources.strings.drive_page_desc
import com.norvitix.puremusic.resources.strings.drive_page_title
import com.norvitix.puremusic.resources.strings.drive_tip
import com.norvitix.puremusic.resources.strings.baselineCloud24 as ic_cloud
import com.norvitix.puremusic.resources.strings.baselineFolder24 as ic_folder
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The opt-in is required because rememberModalBottomSheetState is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DriveSyncSettingsPage(action: DriveAction) {
    // The unchecked cast throws a ClassCastException for any other DriveAction implementation.
    // Both openDriveManage and driveSelector are then reached through impl.
    val impl = action as DefaultDriveAction
    Box(modifier = Modifier) {
        // This flag is remembered, so it survives recomposition but starts as false again whenever
        // the page re-enters composition. Only the add card sets it to true, and only the sheet's
        // dismiss callback sets it back to false.
        var showSheet by remember { mutableStateOf(false) }
        // The state is created outside the showSheet check, so the same state object is reused
        // each time the sheet opens. Because skipPartiallyExpanded is true, the sheet has no
        // half-height stop.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // The top padding adds the status bar height to a fixed 32dp. For example, with a 24dp
        // status bar the title starts 56dp below the top edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(top = 32.dp + statusBarHeight())
        ) {
            // Colour and size are taken from headlineMedium, while the weight is forced to bold.
            Text(
                text = stringResource(Res.string.drive_page_title),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = MaterialTheme.typography.headlineMedium.color,
                fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
            )
            Text(
                text = stringResource(Res.string.drive_page_desc),
                modifier = Modifier
                    .padding(start = 14.dp, top = 32.dp, end = 14.dp)
                    .align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Padding is applied before the border, so the 14dp side gap lies outside the 0.4dp
            // outline and the click area covers only the bordered box. debouncedClickable sits on
            // the whole column, so a tap on the icon, title or description all calls
            // openDriveManage.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, top = 12.dp, end = 14.dp)
                    .border(0.4.dp, MaterialTheme.typography.bodySmall.color, RoundedCornerShape(12.dp))
                    .debouncedClickable { impl.openDriveManage() }
            ) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Because contentDescription is null, the icon adds no label of its own beside
                    // the title text.
                    Icon(
                        painter = painterResource(Res.drawable.ic_folder),
                        contentDescription = null,
                        modifier = Modifier.padding(12.dp),
                        tint = MaterialTheme.typography.bodyMedium.color,
                    )
                    Text(
                        text = stringResource(Res.string.drive_manage_title),
                        modifier = Modifier,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The bottom padding of 14dp gives the card its lower inner margin, since the row
                // above has no padding except around the icon.
                Text(
                    text = stringResource(Res.string.drive_manage_desc),
                    modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 14.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // This card does not call the action itself. Setting showSheet triggers a
            // recomposition, and that recomposition brings FolderItemView into the tree.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, top = 16.dp, end = 14.dp)
                    .border(0.4.dp, MaterialTheme.typography.bodySmall.color, RoundedCornerShape(12.dp))
                    .debouncedClickable { showSheet = true }
            ) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(Res.drawable.ic_cloud),
                        contentDescription = null,
                        modifier = Modifier.padding(12.dp),
                        tint = MaterialTheme.typography.bodyMedium.color,
                    )
                    Text(
                        text = stringResource(Res.string.drive_add_title),
                        modifier = Modifier,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Text(
                    text = stringResource(Res.string.drive_add_desc),
                    modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 14.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The tip uses bodySmall, so it is styled more quietly than the card text above it.
            Text(
                text = stringResource(Res.string.drive_tip),
                modifier = Modifier.padding(start = 14.dp, top = 16.dp, end = 14.dp),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Bottom sheet for picking a drive to add
        if (showSheet) {
            // Arguments are passed by position, so their order must match FolderItemView's
            // parameters. The three drive getters are not remembered, which means they are called
            // again on every recomposition while the sheet is shown. The second argument is the
            // only path that hides the sheet.
            FolderItemView(
                sheetState,
                { showSheet = false },
                getSupportedDrives(),
                getStreamingDrives(),
                getFilteredDrives(),
                impl.driveSelector,
            )
        }
    }
}
