package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.AuthSession
import com.norvitix.puremusic.media.compose.feature.root.updateStatus

/**
 * Pushes the session's root child into the root component's status.
 */
internal fun PlexLoginController.refreshRootComponent(component: AuthSession) {
    rootComponent.updateStatus(component.rootChild)
}
