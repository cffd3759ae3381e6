/*
 * Single callback that passes a RootComponent and an access token string.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.media.compose.feature.root.RootComponent

interface DriveListener {
    fun onResult(drive: RootComponent, accessToken: String)
}
