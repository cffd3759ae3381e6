/*
 * Every log line goes to one LogExporter created with the sink, and that exporter also serves
 * exportLogs. The debug flag only adds a console copy as "tag: message", printed before the
 * exporter call.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.util.LogExporter
import com.norvitix.puremusic.util.LogSink

/**
 * The log sink the program sets on Logger2: kept lines go to the log files (through LogExporter),
 * and in a debug build they are also printed to the console.
 */
class DebugCallback(private val debug: Boolean) : LogSink {
    private val exporter = LogExporter()

    override fun log(tag: String, message: String) {
        if (debug) println("$tag: $message")
        exporter.log(tag, message)
    }

    override fun exportLogs() = exporter.exportLogs()
}
