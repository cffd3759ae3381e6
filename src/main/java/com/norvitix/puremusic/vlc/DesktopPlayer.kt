/*
 * Wires the desktop playback stack together and publishes it as the global player, so code reading
 * PlayManager.getInstance sees this player only after this function has run.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings2.AppSettings

/**
 * Builds the program's one player, as the desktop start code calls it once: VLC
 * ([DesktopPlayback], at the stored speed and volume) behind [VlcPlayerProxy], the song library
 * and the desktop media cache, under [LocalHostPlayer]; then makes it [PlayManager.instance], the
 * player that every button and screen reaches through [PlayManager.getInstance].
 */
fun createDesktopPlayer(server: VipManager): LocalHostPlayer {
    // Speed and volume are read from AppSettings once, here. Each call builds a fresh VLC playback
    // and a fresh cache.
    val player = LocalHostPlayer(
        server,
        VlcPlayerProxy(DesktopPlayback(AppSettings.playbackSpeed, AppSettings.playbackVolume)),
        MusicRepository.getInstance(),
        DesktopCacheDirs()
    )
    // Assigned after construction; a second call would replace the published player with a new
    // one.
    PlayManager.instance = player
    return player
}
