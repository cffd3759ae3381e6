/*
 * Gives the sign-in screen the names it expects. A type alias points to the drive package's
 * sign-in controller, and extension properties expose the controller's root navigator and a
 * session's id. A composable forwards renamed slots to layoutMenuSheet. None of these adds
 * behaviour; each maps one name onto another.
 */
package com.norvitix.puremusic.media.compose.screen

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.drive.layoutMenuSheet
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/** The Plex sign-in controller under the name [DriveLoginScreen] uses. */
typealias PlexLoginController = com.norvitix.puremusic.media.compose.drive.PlexLoginController

/** The root the sign-in navigates with. */
val PlexLoginController.navigator: RootComponent get() = rootNavigator

/** The dialog of the session: its id, which the root closes by. */
val DefaultRootComponent.AuthSession.config: Int get() = id

/**
 * The app's menu sheet ([layoutMenuSheet]) under the slot names [DriveLoginScreen] gives: [content]
 * is the confirm button, [headerTitle] the cancel button, [closeIcon] the button at the start edge,
 * [actionButtons] the body; [onClose] runs on a dismiss.
 */
@Composable
fun SharedMenuSheet(
    content: @Composable () -> Unit,
    headerTitle: @Composable () -> Unit,
    closeIcon: (@Composable () -> Unit)?,
    actionButtons: @Composable () -> Unit,
    onClose: () -> Unit,
) {
    // closeIcon may be null and is passed on unchanged, so the sheet is then built without an
    // optional button.
    layoutMenuSheet(
        primaryButton = content,
        secondaryButton = headerTitle,
        optionalButton = closeIcon,
        content = actionButtons,
        onDismiss = onClose,
    )
}
