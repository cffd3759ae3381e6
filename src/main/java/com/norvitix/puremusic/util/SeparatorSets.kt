/*
 * Keeps the user's genre separators and genre whitelist as the keys of two settings stores. A
 * third store holds flags that record whether each list has been customised. Until a flag is set,
 * readers see the built-in separators "," and "/" or an empty whitelist.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.settings.SettingsCache

object SeparatorSets {

    private val spitSettings = SettingsCache.getSettings("genre_spits")

    private val whiteSettings = SettingsCache.getSettings("white_genre")

    private val stateSettings = SettingsCache.getSettings("genre_spits_state")

    private val defaultSpitGenres = hashSetOf(",", "/")

    val spitGenres: Set<String>
        get() = if (stateSettings.getBoolean("is_setting_genre_spits", false)) spitSettings.keys else defaultSpitGenres

    val whiteGenres: Set<String>
        get() = if (stateSettings.getBoolean("is_setting_genre_white", false)) whiteSettings.keys else emptySet()

    fun addSpitGenre(genre: String) {
        initDefaultSpitGenres()
        stateSettings.putBoolean("is_setting_genre_spits", true)
        spitSettings.putInt(genre, 1)
    }

    /**
     * Copies the defaults into the store before the first edit so that setting the flag keeps
     * them: a first addSpitGenre(";") leaves ",", "/" and ";" in the store.
     */
    private fun initDefaultSpitGenres() {
        if (!stateSettings.getBoolean("is_setting_genre_spits", false)) {
            defaultSpitGenres.forEach {
                spitSettings.putInt(it, 1)
            }
        }
    }

    fun removeSpitGenre(genre: String) {
        initDefaultSpitGenres()
        stateSettings.putBoolean("is_setting_genre_spits", true)
        spitSettings.remove(genre)
    }

    fun addWhiteGenre(genre: String) {
        stateSettings.putBoolean("is_setting_genre_white", true)
        whiteSettings.putInt(genre, 1)
    }

    fun removeWhiteGenre(genre: String) {
        whiteSettings.remove(genre)
    }

}
