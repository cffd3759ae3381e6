/*
 * A play URL with its chosen bitrate and format, both null when the URL is unchanged.
 */
package com.norvitix.puremusic.drive.codec

data class SongQualityPlayUrl(val url: String, val bitrate: Int?, val format: String?)
