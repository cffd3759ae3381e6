/*
 * Closes the given auth session's dialog by its id through the root navigator.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.AuthSession

internal fun PlexLoginController.refreshRootComponent(component: AuthSession) {
    rootNavigator.dismissDialog(component.id)
}
