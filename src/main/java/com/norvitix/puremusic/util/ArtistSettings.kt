/*
 * Holds the artist separator set and the white-list used by ArtistNameParser, each backed by its
 * own SettingsCache store whose keys are the entries and whose values are just 1. Two flags in the
 * state store decide whether the stored sets are used. While a flag is off, the getters return the
 * built-in separators or an empty white-list.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.settings.SettingsCache

object ArtistSettings {

    private val artistSpits = SettingsCache.getSettings("artist_spits")
    private val whiteArtists = SettingsCache.getSettings("white_artist")
    private val spitState = SettingsCache.getSettings("artist_spits_state")

    /**
     * Built-in separators, returned until the separator flag is turned on.
     */
    private val defaultSpits = hashSetOf(",", "&", "/")

    fun getSpitArtists(): Set<String> {
        val isSettingArtistSpits = spitState.getBoolean("is_setting_artist_spits", false)
        if (isSettingArtistSpits) {
            return artistSpits.keys
        } else {
            return defaultSpits
        }
    }

    fun getWhiteArtists(): Set<String> {
        val isSettingArtistSpits = spitState.getBoolean("is_setting_artist_white", false)
        if (isSettingArtistSpits) {
            return whiteArtists.keys
        } else {
            return emptySet()
        }
    }

    /**
     * initDefaultSpits must run before the flag is set: it copies the defaults into the store only
     * while the flag is still off, so the first edit extends the defaults rather than replacing
     * them.
     */
    fun addArtistSpit(spit: String) {
        initDefaultSpits()
        spitState.putBoolean("is_setting_artist_spits", true)
        artistSpits.putInt(spit, 1)
    }

    private fun initDefaultSpits() {
        val isSettingArtistSpits = spitState.getBoolean("is_setting_artist_spits", false)
        if (!isSettingArtistSpits) {
            for (spit in defaultSpits) {
                artistSpits.putInt(spit, 1)
            }
        }
    }

    fun removeArtistSpit(spit: String) {
        initDefaultSpits()
        spitState.putBoolean("is_setting_artist_spits", true)
        artistSpits.remove(spit)
    }

    fun addWhiteArtist(artistName: String) {
        spitState.putBoolean("is_setting_artist_white", true)
        whiteArtists.putInt(artistName, 1)
    }

    /**
     * Leaves the white-list flag on, so removing the last name makes getWhiteArtists return an
     * empty set from the store.
     */
    fun removeWhiteArtist(artistName: String) {
        whiteArtists.remove(artistName)
    }

    fun setSpitSeparator(separator: String) {
        spitState.putString("artist_spit", separator)
    }

    /**
     * Falls back to "&" when no separator string has been saved.
     */
    fun getSpitSeparator(): String{
        return spitState.getString("artist_spit", "&")
    }

}
