/*
 * Keeps one stored equalizer preset name and applies it to the VLC player attached last. attach
 * records the factory and player and reapplies the stored name. select stores the name first and
 * applies it second, so a choice made before any player exists takes effect at the next attach.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.media.settings.SettingsCache
import uk.co.caprica.vlcj.factory.MediaPlayerFactory
import uk.co.caprica.vlcj.player.base.MediaPlayer

/**
 * The player menu's equalizer: VLC's own presets, applied to the playing VLC player. The chosen
 * preset is stored (settings group "equalizer") and applied again to each player that
 * [DesktopPlayback] creates; no preset means VLC plays without an equalizer.
 */
object VlcEqualizer {

    /**
     * Fetched once, when the object is first used; every read and write of the preset goes through
     * it.
     */
    private val settings = SettingsCache.getSettings("equalizer")

    /**
     * Replaced on every attach; only the most recently attached factory and player are kept.
     */
    @Volatile
    private var factory: MediaPlayerFactory? = null

    @Volatile
    private var player: MediaPlayer? = null

    /** The stored preset name, null for none. */
    var preset: String?
        get() = settings.getStringOrNull("preset")
        /**
         * Null removes the key rather than storing an empty name.
         */
        private set(value) {
            if (value == null) settings.remove("preset") else settings.putString("preset", value)
        }

    /** VLC's preset names in VLC's order (empty until a VLC player exists). */
    fun presets(): List<String> = factory?.equalizer()?.presets() ?: emptyList()

    /** Called by [DesktopPlayback] for each player it creates. */
    internal fun attach(factory: MediaPlayerFactory?, player: MediaPlayer) {
        this.factory = factory
        this.player = player
        apply(preset)
    }

    /** Chooses [name] (null: none) and applies it to the playing player. */
    fun select(name: String?) {
        preset = name
        apply(name)
    }

    /** The band amplitudes (dB) the playing player uses now, null without an equalizer. */
    fun currentAmps(): FloatArray? = player?.audio()?.equalizer()?.amps()

    private fun apply(name: String?) {
        // Before the first attach, or after an attach with a null factory, nothing is applied and
        // only the stored name changes.
        val player = player ?: return
        val factory = factory ?: return
        // Builds a new VLC equalizer from the preset name on each call; null turns the equalizer
        // off for that player.
        player.audio().setEqualizer(if (name != null) factory.equalizer().newEqualizer(name) else null)
    }
}
