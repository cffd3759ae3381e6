/*
 * Renders artwork for songs, albums, artists or any other object by handing it to Coil's
 * AsyncImage as the image model. MediaArtwork checks the runtime type and sends songs, albums and
 * artists to their wrapper composables. Those wrappers, and MediaArtwork's fallback branch, all
 * end in StyledMediaArtwork, the one place where the shared placeholder lambdas are turned into
 * painters. Each caller wraps an optional Painter in a composable lambda, so the same painter
 * shows while loading and on error. SongArtworkWithActions skips that path: it calls AsyncImage
 * directly, with a loading callback and no placeholder.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail

/**
 * Public entry for a song that may be null. The SongDetail object itself is passed as the image
 * model, and onSuccess and onError go to AsyncImage unchanged.
 */
@Composable
fun SongArtwork(
    song: SongDetail?,
    name: String?,
    modifier: Modifier,
    alignment: Alignment? = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    placeholder: Painter? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null
) {
    // The placeholder painter also serves as the error image.
    val placeholderContent: (@Composable () -> Painter)? = placeholder?.let { { it } }
    // A non-null song becomes the model directly. Both branches share every other argument, so
    // only the model differs.
    if (song != null) {
        StyledMediaArtwork(
            album = song,
            name = name,
            modifier = modifier,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            placeholder = placeholderContent,
            errorPlaceholder = placeholderContent,
            onSuccess = onSuccess,
            onError = onError
        )
    } else {
        // With no song, a blank string is used as the model, so an image slot is still composed
        // with the same modifier, placeholder and callbacks.
        StyledMediaArtwork(
            album = "",
            name = name,
            modifier = modifier,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            placeholder = placeholderContent,
            errorPlaceholder = placeholderContent,
            onSuccess = onSuccess,
            onError = onError
        )
    }
}

/**
 * Album variant: the ShowAlbum is the model, and no success or error callbacks are passed.
 */
@Composable
private fun AlbumArtwork(
    album: ShowAlbum,
    name: String?,
    modifier: Modifier,
    alignment: Alignment? = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    placeholder: Painter? = null
) {
    // A null placeholder stays null, leaving AsyncImage with no loading or error painter;
    // otherwise the lambda just returns the given painter.
    val placeholderContent: (@Composable () -> Painter)? = placeholder?.let { { it } }
    StyledMediaArtwork(
        album = album,
        name = name,
        modifier = modifier,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter,
        placeholder = placeholderContent,
        errorPlaceholder = placeholderContent
    )
}

/**
 * Same as AlbumArtwork, but the model is an ArtistWrapper.
 */
@Composable
private fun ArtistArtwork(
    artist: ArtistWrapper,
    name: String?,
    modifier: Modifier,
    alignment: Alignment? = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    placeholder: Painter? = null
) {
    val placeholderContent: (@Composable () -> Painter)? = placeholder?.let { { it } }
    StyledMediaArtwork(
        album = artist,
        name = name,
        modifier = modifier,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter,
        placeholder = placeholderContent,
        errorPlaceholder = placeholderContent
    )
}

/**
 * Type-dispatching entry for callers that hold an untyped media object. Arguments are passed by
 * position, so their order must match each callee's parameter list.
 */
@Composable
fun MediaArtwork(
    media: Any,
    name: String?,
    modifier: Modifier,
    alignment: Alignment? = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    placeholder: Painter? = null
) {
    // Branches are tested top to bottom, so an object that matches several types takes the first
    // matching branch. For example, a SongDetail goes through SongArtwork and its null handling.
    when(media) {
        is ShowAlbum -> {
            AlbumArtwork(media, name, modifier, alignment, contentScale, alpha, colorFilter, placeholder)
        }
        is ArtistWrapper -> {
            ArtistArtwork(media, name, modifier, alignment, contentScale, alpha, colorFilter, placeholder)
        }
        is SongDetail -> {
            SongArtwork(media, name, modifier, alignment, contentScale, alpha, colorFilter, placeholder)
        }
        else -> {
            // Any other model, such as a String, reaches AsyncImage unchanged, with the same
            // painter for loading and error.
            val placeholderContent: (@Composable () -> Painter)? = placeholder?.let { { it } }
            if (media is String) {
                StyledMediaArtwork(
                    album = media,
                    name = name,
                    modifier = modifier,
                    contentScale = contentScale,
                    alpha = alpha, colorFilter = colorFilter,
                    placeholder = placeholderContent,
                    errorPlaceholder = placeholderContent
                )
            } else {
                StyledMediaArtwork(
                    album = media,
                    name = name,
                    modifier = modifier,
                    contentScale = contentScale,
                    alpha = alpha, colorFilter = colorFilter,
                    placeholder = placeholderContent,
                    errorPlaceholder = placeholderContent
                )
            }
        }
    }
}

/**
 * Shared sink for the wrapper composables. Its own defaults, Fit scaling and centered alignment,
 * apply only when a caller leaves those arguments out.
 */
@Composable
private fun StyledMediaArtwork(
    album: Any,
    name: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    placeholder: @Composable (() -> Painter)? = null,
    errorPlaceholder: @Composable (() -> Painter)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null
) {
    // The lambdas are invoked here, during composition, and these locals shadow the parameters so
    // AsyncImage receives plain Painter values.
    val placeholder = placeholder?.let { it() }
    val errorPlaceholder = errorPlaceholder?.let { it() }

    // name doubles as the image's content description for accessibility.
    AsyncImage(
        model = album,
        contentDescription = name,
        modifier = modifier,
        placeholder = placeholder,
        error = errorPlaceholder,
        onSuccess = onSuccess,
        onError = onError,
        alignment = alignment,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter
    )
}

/**
 * Variant without placeholders that also reports the loading state, so the caller can drive its
 * own UI from the three callbacks.
 */
@Composable
fun SongArtworkWithActions(
    song: SongDetail?,
    name: String?,
    modifier: Modifier,
    alignment: Alignment? = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
) {
    if (song != null) {
        AsyncImage(
            model = song,
            contentDescription = name,
            modifier = modifier,
            onLoading = onLoading,
            onSuccess = onSuccess,
            onError = onError,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
    } else {
        // A null song again falls back to a blank string model, so the modifier and callbacks
        // still apply.
        AsyncImage(
            model = "",
            contentDescription = name,
            modifier = modifier,
            onLoading = onLoading,
            onSuccess = onSuccess,
            onError = onError,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
    }
}
