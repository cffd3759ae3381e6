@file:JvmName("AudioFormats")

package com.norvitix.puremusic.media.compose.drivescan

/**
 * Both lower and upper case are listed because callers may compare exactly; mixed case such as
 * "Mp3" is not included.
 */
fun audioExtensions(): List<String> = arrayListOf(
    "mp3", "MP3",
    "flac", "FLAC",
    "m4a", "M4A",
    "wav", "WAV",
    "wma", "WMA",
    "ogg", "OGG",
    "mp4", "MP4",
    "ape", "APE",
    "dsf", "DSF",
    "aiff", "AIFF",
    "dts", "DTS",
    "dsd", "DSD",
)
