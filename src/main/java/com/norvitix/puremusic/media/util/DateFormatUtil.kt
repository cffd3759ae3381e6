/*
 * Converts between date strings and epoch milliseconds with `SimpleDateFormat` in `Locale.US`. A
 * fresh formatter is built on each call, so no formatter is shared between calls.
 */
package com.norvitix.puremusic.media.util

import java.text.SimpleDateFormat
import java.util.Locale

fun parseDate(date: String, pattern: String): Long {
    val df = SimpleDateFormat(pattern, Locale.US)
    // Text that does not match the pattern makes `parse` throw `ParseException`.
    val data = df.parse(date)
    return data.time
}

fun formatDate(time:Long, pattern: String):String {
    val df = SimpleDateFormat(pattern, Locale.US)
    return df.format(time)
}

/**
 * The date helpers as callers name them.
 */
object DateFormatUtil {
    fun parseDate(date: String, pattern: String): Long = com.norvitix.puremusic.media.util.parseDate(date, pattern)

    fun formatDate(time: Long, pattern: String): String = com.norvitix.puremusic.media.util.formatDate(time, pattern)
}
