/*
 * Supplies painters for placeholder art and toolbar icons. Each drawable-backed getter loads its
 * painter with painterResource on its first composable call. It then stores that painter in a
 * private nullable field of this singleton and returns the stored one on every later call, so the
 * same Painter object is shared wherever the getter is used. The vector icons are instead wrapped
 * by rememberVectorPainter on each call, and defaultCover hands the work to Placeholders.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.coverSlat as cover_slat
import com.norvitix.puremusic.resources.strings.defaultAlbumArt as default_album_art
import com.norvitix.puremusic.resources.strings.defaultAlbumArtM as default_album_art_m
import com.norvitix.puremusic.resources.strings.defaultAlbumArtMin as default_album_art_min
import com.norvitix.puremusic.resources.strings.defaultArtistArt as default_artist_art
import com.norvitix.puremusic.resources.strings.defaultArtistArtM as default_artist_art_m
import com.norvitix.puremusic.resources.strings.defaultArtistArtMin as default_artist_art_min
import org.jetbrains.compose.resources.painterResource

/**
 * Icon utilities
 */
object Icons {
    /**
     * Stays null until getCoverSlat first runs; nothing here clears it, so it keeps that first
     * painter for the life of the object.
     */
    private var coverSlat: Painter? = null

    /**
     * Has to be called from composition, because the first call goes through the composable
     * painterResource.
     */
    @Composable
    fun getCoverSlat(): Painter {
        if (coverSlat == null) {
            this.coverSlat = painterResource(Res.drawable.cover_slat)
        }
        // The !! cannot fail here, because the branch above assigns the field whenever it is null.
        return this.coverSlat!!
    }

    /**
     * The six fields and getters that follow repeat the coverSlat pattern, each with its own
     * drawable, so filling one cache never fills another.
     */
    private var defaultAlbumArt: Painter? = null

    @Composable
    fun getDefaultAlbumArt(): Painter {
        if (defaultAlbumArt == null) {
            this.defaultAlbumArt = painterResource(Res.drawable.default_album_art)
        }
        return this.defaultAlbumArt!!
    }

    private var defaultAlbumArtM: Painter? = null

    @Composable
    fun getDefaultAlbumArtM(): Painter {
        if (defaultAlbumArtM == null) {
            this.defaultAlbumArtM = painterResource(Res.drawable.default_album_art_m)
        }
        return this.defaultAlbumArtM!!
    }

    private var defaultArtistArt: Painter? = null

    @Composable
    fun getDefaultArtistArt(): Painter {
        if (defaultArtistArt == null) {
            this.defaultArtistArt = painterResource(Res.drawable.default_artist_art)
        }
        return this.defaultArtistArt!!
    }

    private var defaultArtistArtM: Painter? = null

    @Composable
    fun getDefaultArtistArtM(): Painter {
        if (defaultArtistArtM == null) {
            this.defaultArtistArtM = painterResource(Res.drawable.default_artist_art_m)
        }
        return this.defaultArtistArtM!!
    }

    /**
     * The Min and M variants are cached apart; for example, getDefaultAlbumArtMin and
     * getDefaultAlbumArtM each load their own drawable the first time they are used.
     */
    private var defaultAlbumArtMin: Painter? = null

    @Composable
    fun getDefaultAlbumArtMin(): Painter {
        if (defaultAlbumArtMin == null) {
            this.defaultAlbumArtMin = painterResource(Res.drawable.default_album_art_min)
        }
        return this.defaultAlbumArtMin!!
    }

    private var defaultArtistArtMin: Painter? = null

    @Composable
    fun getDefaultArtistArtMin(): Painter {
        if (defaultArtistArtMin == null) {
            this.defaultArtistArtMin = painterResource(Res.drawable.default_artist_art_min)
        }
        return this.defaultArtistArtMin!!
    }

    /** The queue page's reload button icon. */
    @Composable
    fun reloadIcon(): Painter = rememberVectorPainter(androidx.compose.material.icons.Icons.Filled.Refresh)

    /** The back arrow of an untitled tab bar. */
    @Composable
    fun back(): Painter = rememberVectorPainter(androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack)

    /** A song row's cover placeholder. */
    fun defaultCover(): Painter = com.norvitix.puremusic.media.compose.common.Placeholders.defaultCover()
}
