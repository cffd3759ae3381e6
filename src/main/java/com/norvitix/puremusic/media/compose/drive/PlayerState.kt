/*
 * A root child bundling what DriveSheet reads: the root component, back and confirm callbacks, an
 * optional position listener and the option labels.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class PlayerState(
    val component: RootComponent,
    val onBack: () -> Unit,
    val positionListener: OnPositionChangedListener?,
    val onConfirm: () -> Unit,
    val items: (List<String>
    )
): RootChild {
}
