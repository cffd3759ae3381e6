/*
 * Desktop PlayManager that names itself by the loopback address, ignores events, only logs
 * commands, and gates song data on a build flag and entitlement checks. The wrapper, album store
 * and cache dirs pass straight to PlayManager.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.playback2.CacheDirs
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback2.PlaybackWrapper
import com.norvitix.puremusic.util.DriveFlags
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.ServerConfigManager

class LocalHostPlayer(
    private val server: VipManager,
    playerProxy: PlaybackWrapper,
    albumStore: AlbumStore,
    cacheDirs: CacheDirs
) : PlayManager(playerProxy, albumStore, cacheDirs)  {

    override fun getPlayerName(): String {
        return "127.0.0.1"
    }

    override fun notifyEvent(message: String) {

    }

    /**
     * The desktop player takes no commands from outside (no media session); they are only logged.
     */
    override fun handleCommand(command: String) {
        Logger2.log("PlayManager", "handleCommand $command")
    }

    /**
     * When BuildFlags is enabled, this returns true if VIP status, the isAllowedPlayDrive server
     * flag (false when absent) or DriveFlags allows playback. The checks are tried in that order.
     * When the build flag is off, it is always true.
     */
    override suspend fun awaitSongData(): Boolean = if (BuildFlags.isEnabled()) {
        if (server.isVip() || ServerConfigManager.getBoolean("isAllowedPlayDrive", false) || DriveFlags.isAllowed()) {
            true
        } else {
            false
        }
    } else {
        true
    }
}
