/*
 * Lists supported audio container kinds, each paired with its lowercase file-name suffix string.
 */
package com.norvitix.metadata.core.model

enum class AudioFileType(val suffix: String) {
    Flac("flac"),
    Ape("ape"),
    Mp3("mp3"),
    Mp4("mp4"),
    M4a("m4a"),
    Wav("wav"),
    Dsf("dsf"),
    Ogg("ogg"),
    Wma("wma"),
    Aif("aif"),
    Aiff("aiff"),
    Aifc("aifc")
}
