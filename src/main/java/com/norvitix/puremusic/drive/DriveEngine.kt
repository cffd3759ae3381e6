/*
 * Declares a suspend scan that reports progress and writes findings to a sink.
 */
package com.norvitix.puremusic.drive

interface DriveEngine {
    suspend fun scan(scanReporter: ScanReporter, scanSink: ScanSink, startTime: Long, endTime: Long, extra: String?): Result<Unit>
}
