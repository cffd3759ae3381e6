/*
 * Contract for writing a tagged log line and for exporting the collected logs.
 */
package com.norvitix.puremusic.util

interface LogSink {
    fun log(tag: String, message: String)
    fun exportLogs()
}
