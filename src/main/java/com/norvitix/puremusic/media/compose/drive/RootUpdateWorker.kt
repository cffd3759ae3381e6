package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.updateRootState
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.StringResources5
import com.norvitix.puremusic.resources.strings.Res

/**
 * Resets root state with no selection and the localized title for picking a music folder.
 */
internal fun PlexLoginController.updateRootComponent() =
    rootComponent.updateRootState(
        null,
        StringResources.resolveString(StringResources5.selectMusicFolderSafTypeTitle(Res))
    )
