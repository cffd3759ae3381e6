/*
 * Opens an auth session through the root navigator, titled with the resolved folder-selection
 * string.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.selectMusicFolderSafTypeTitle
import com.norvitix.puremusic.resources.strings.Res

/**
 * The expression body returns whatever showAuthSession returns; the empty string and null fill its
 * other two arguments.
 */
internal fun PlexLoginController.updateRootComponent() =
    rootNavigator.showAuthSession(
        StringResources.resolveString(Res.string.selectMusicFolderSafTypeTitle),
        "",
        null
    )
