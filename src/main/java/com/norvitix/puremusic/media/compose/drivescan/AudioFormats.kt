package com.norvitix.puremusic.media.compose.drivescan

/**
 * Audio file extensions the scanners and the cache accept.
 */
object AudioFormats {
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
}
