/*
 * Each call builds a fresh list; since settings store an index and not a value, reordering these
 * entries changes what saved settings mean.
 */
package com.norvitix.puremusic.media.compose.feature.setting

/**
 * The choices of the audio quality settings. The stored settings hold an index into these lists:
 * bitrate index 0 is the default (no limit, "audio_max_bitrate_default"), the others are kbps
 * limits that a streaming server transcodes to; the format list gives the codec asked for.
 */
fun getBitrateValues(): List<Int> = listOf(0, 64, 96, 128, 192, 256, 320)

fun getFormatValues(): List<String> = listOf("mp3", "opus")
