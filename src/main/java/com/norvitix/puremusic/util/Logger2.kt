/*
 * Wraps Napier in debug, info and error overloads, each of which can also copy the line to one
 * shared LogSink. The first use of the object installs Napier's DebugAntilog. The sink is a single
 * mutable field that setCallback replaces, and while it is null, persisted lines and exportLogFile
 * do nothing.
 */
package com.norvitix.puremusic.util

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

/**
 * The app's one logger. Every line goes to Napier; lines marked persist (or writeFile) also go to
 * the LogSink set with setCallback, which keeps them for export.
 */
object Logger2 {

    private var sink: LogSink? = null

    init {
        Napier.base(DebugAntilog())
    }

    fun getInstance(): Logger2 = this

    fun setCallback(callback: LogSink) {
        sink = callback
    }

    fun exportLogFile() {
        sink?.exportLogs()
    }

    private fun persist(tag: String, message: String, throwable: Throwable?) {
        // The stack trace is appended after a single space, so the sink gets one string per line.
        sink?.log(tag, if (throwable == null) message else "$message ${throwable.stackTraceToString()}")
    }

    /**
     * writeFile defaults to persist, and invokeEvent alone also reaches the sink, so log(t, m,
     * invokeEvent = true) persists even though persist is false.
     */
    fun log(tag: String, message: String, persist: Boolean = false, writeFile: Boolean = persist, invokeEvent: Boolean = false) {
        Napier.i(message, tag = tag)
        if (writeFile || invokeEvent) persist(tag, message, null)
    }

    fun log(message: String, tag: String, throwable: Throwable?, persist: Boolean = false) {
        Napier.i(message, throwable, tag)
        if (persist) persist(tag, message, throwable)
    }

    fun d(tag: String, message: String, throwable: Throwable? = null, persist: Boolean = false) {
        Napier.d(message, throwable, tag)
        if (persist) persist(tag, message, throwable)
    }

    /**
     * This takes its arguments in a different order from d above, and it never persists.
     */
    fun d(message: String, throwable: Throwable?, tag: String) = d(tag, message, throwable)

    fun info(tag: String, message: String, persist: Boolean = false) {
        Napier.i(message, tag = tag)
        if (persist) persist(tag, message, null)
    }

    fun e(tag: String, message: String, persist: Boolean = false) {
        Napier.e(message, tag = tag)
        if (persist) persist(tag, message, null)
    }

    fun e(message: String, tag: String, throwable: Throwable?, persist: Boolean = false) =
        error(message, tag, throwable, persist)

    fun error(message: String, tag: String, throwable: Throwable? = null, persist: Boolean = false) {
        Napier.e(message, throwable, tag)
        if (persist) persist(tag, message, throwable)
    }

    fun logError(message: String, tag: String, throwable: Throwable?, persist: Boolean = false) =
        error(message, tag, throwable, persist)

    /**
     * Unlike error, loge has no persist flag, so it never persists.
     */
    fun loge(message: String, tag: String, throwable: Throwable?) = error(message, tag, throwable)

    /**
     * The true lands in persist, which writeFile inherits, so the line goes to the sink whenever
     * one is set.
     */
    fun write(message: String, tag: String) = log(tag, message, true)
}

/**
 * This top-level shortcut logs at info level and never persists.
 */
fun log(tag: String, message: String) = Logger2.log(tag, message)
