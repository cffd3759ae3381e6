/*
 * Names the chunk ids the WAV reader acts on, including the misaligned forms.
 */
package com.norvitix.metadata.core.reader.wav.chunk

/**
 * The RIFF chunk ids that WavReader handles. The CORRUPT_ ids are what a reader sees when a writer
 * left out (or added) the padding byte after an odd sized chunk, so the id is read one byte off.
 */
enum class WavChunkType(val code: String) {
    FORMAT("fmt "),
    FACT("fact"),
    DATA("data"),
    LIST("LIST"),
    ID3("id3 "),
    CORRUPT_LIST("iLIS"),
    CORRUPT_ID3_EARLY("\u0000id3"),
    CORRUPT_ID3_LATE("id3\u0000");

    /**
     * get makes an exact, case-sensitive comparison over all entries, so "list" or "ID3 " give
     * null.
     */
    companion object {
        /**
         * The type whose id equals [code], or null for a chunk WavReader does not know.
         */
        fun get(code: String): WavChunkType? = entries.firstOrNull { it.code == code }
    }
}
