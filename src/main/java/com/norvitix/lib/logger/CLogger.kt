/*
 * Everything that touches the writer, the current file or the date formats runs as a task on one
 * thread, so none of it needs locks. Task order is the order of effects: a line logged after init
 * is written under the new config, and exportAllLog and flush see every line queued before them.
 * Lines queued before the first init are dropped. Files are named by creation time in a
 * fixed-width pattern, so name order is age order.
 */
package com.norvitix.lib.logger

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The file logger: lines are appended on one background thread to files in [Config.dir]; a file
 * that reaches [Config.maxFileSizeMb] MiB is closed and a new one started, and only the newest
 * [Config.maxFileCount] files are kept. [exportAllLog] hands the files over once all earlier lines
 * are written.
 */
object CLogger {

    /** Where the log files go, how large one may grow (MiB) and how many are kept. */
    class Config(val dir: String, val maxFileSizeMb: Int = 10, val maxFileCount: Int = 3)

    /**
     * A daemon thread, so a pending write never keeps the process alive. The single thread also
     * serialises use of the SimpleDateFormat instances, which are not thread-safe.
     */
    private val executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "CLogger").apply { isDaemon = true }
    }
    private val lineTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val fileTime = SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US)

    @Volatile
    private var config: Config? = null
    private var current: File? = null
    private var writer: FileWriter? = null

    fun init(config: Config) {
        executor.execute {
            // The old writer is closed first, so the next line reopens whichever file current
            // names under the new directory.
            closeWriter()
            this.config = config
            File(config.dir).mkdirs()
            // Appends to the newest file left by an earlier run while it has room.
            current = logFiles(config).lastOrNull()
        }
    }

    fun v(tag: String, message: String) = write("V", tag, message)
    fun d(tag: String, message: String) = write("D", tag, message)
    fun i(tag: String, message: String) = write("I", tag, message)
    fun w(tag: String, message: String) = write("W", tag, message)
    fun e(tag: String, message: String) = write("E", tag, message)

    /** Calls [callback] on the logger thread with every log file, oldest first. */
    fun exportAllLog(callback: (Array<File>) -> Unit) {
        executor.execute {
            writer?.flush()
            val cfg = config
            callback(if (cfg == null) emptyArray() else logFiles(cfg).toTypedArray())
        }
    }

    /** Waits until every line logged so far is on disk (for shutdown). */
    fun flush(timeoutMillis: Long = 2000) {
        // Queued behind every earlier write; a timeout or interrupt is swallowed and the call
        // returns.
        val f = executor.submit { writer?.flush() }
        runCatching { f.get(timeoutMillis, TimeUnit.MILLISECONDS) }
    }

    private fun write(level: String, tag: String, message: String) {
        // Read on the caller's thread, so the stamp shows when the line was logged, not when the
        // queue reached it.
        val time = System.currentTimeMillis()
        executor.execute {
            val cfg = config ?: return@execute
            val line = "${lineTime.format(Date(time))} $level/$tag: $message\n"
            // Flushed per line; an IO failure loses only this line, and the next line tries again.
            runCatching { writerFor(cfg).apply { write(line); flush() } }
        }
    }

    private fun logFiles(cfg: Config): List<File> =
        File(cfg.dir).listFiles { f -> f.isFile && f.name.startsWith("log_") && f.name.endsWith(".log") }
            ?.sortedBy { it.name } ?: emptyList()

    private fun writerFor(cfg: Config): FileWriter {
        val max = cfg.maxFileSizeMb.toLong() * 1024 * 1024
        val file = current
        val w = writer
        // The size is checked before each line, so a file can pass the limit by one line (the
        // default 10 MiB is 10,485,760 bytes).
        if (file != null && file.length() < max) {
            if (w != null) return w
            return FileWriter(file, true).also { writer = it }
        }
        closeWriter()
        File(cfg.dir).mkdirs()
        val next = File(cfg.dir, "log_${fileTime.format(Date())}.log")
        current = next
        val files = logFiles(cfg) + next
        // Keeps the newest maxFileCount names, the new file included. Example: three old files and
        // a count of 3 delete the oldest; a count of 0 still keeps the new file.
        files.dropLast(cfg.maxFileCount.coerceAtLeast(1)).forEach { it.delete() }
        return FileWriter(next, true).also { writer = it }
    }

    private fun closeWriter() {
        runCatching { writer?.close() }
        writer = null
    }
}
