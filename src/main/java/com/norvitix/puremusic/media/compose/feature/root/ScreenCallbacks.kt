/*
 * A root child holding a dismiss callback, built only within this module through its internal
 * constructor.
 */
package com.norvitix.puremusic.media.compose.feature.root

class ScreenCallbacks internal constructor(
    private val rootActions: com.norvitix.puremusic.media.compose.feature.root.RootComponent,
    val onDismiss: kotlin.Function0<kotlin.Unit>
) : com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
