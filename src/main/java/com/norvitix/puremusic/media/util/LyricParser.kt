/*
 * Parses in one pass over the lines, keeping the offset in force and the index range of the
 * entries made from the last timed line, which a following word line fills in. The two file
 * readers share readBytes, which turns any read error into null.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.compose.lyrics.LyricsEntry
import com.norvitix.puremusic.media.compose.lyrics.WordTimestamp
import okio.FileSystem
import okio.Path.Companion.toPath
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

/**
 * Reads LRC text into timed [LyricsEntry] lines. A line may carry several time tags
 * (`[00:12.00][01:30.50]text`), giving one entry per tag; `[offset:+/-ms]` shifts every time.
 * The word line that [com.norvitix.puremusic.lyric.better.TtmlParser.toLrc] writes after a line
 * (`<word:start:end|...>`, seconds) becomes that line's words; a leading `{agent:x}` tag sets the
 * agent and `{bg}` marks a background line (agent "bg"). Entries come back ordered by time, lines
 * of equal time in file order.
 */
object LyricParser {

    /**
     * Minutes take 1 to 3 digits, seconds 1 or 2, and the optional fraction after a dot or colon 1
     * to 3; for example, [01:05.5] and [1:05:500] both match.
     */
    private val timeTag = Regex("""\[(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?]""")
    private val offsetTag = Regex("""^\[offset:\s*([+-]?\d+)\s*]""", RegexOption.IGNORE_CASE)
    private val agentTag = Regex("""^\{agent:([^}]*)}""")

    /**
     * Null for null or blank text; otherwise the timed lines (empty when none has a time tag).
     */
    fun parseLyric(content: String?): List<LyricsEntry>? {
        if (content.isNullOrBlank()) return null
        var offset = 0L
        val entries = ArrayList<LyricsEntry>()
        // the entries made from the last timed line, which a following word line belongs to
        var last = IntRange.EMPTY
        for (rawLine in content.lines()) {
            val line = rawLine.trim().removePrefix("\uFEFF")
            if (line.isEmpty()) continue
            offsetTag.find(line)?.let {
                // A later offset replaces an earlier one, and lines already parsed keep the offset
                // that was in force when they were read.
                offset = it.groupValues[1].toLong()
                continue
            }
            // A word line after an untimed line, or a second word line in a row, finds last empty
            // and changes nothing.
            if (line.startsWith("<") && line.endsWith(">")) {
                val words = parseWords(line.substring(1, line.length - 1))
                for (i in last) entries[i] = entries[i].copy(words = words)
                last = IntRange.EMPTY
                continue
            }
            var pos = 0
            val times = ArrayList<Long>()
            while (true) {
                // matchAt accepts a tag only if it starts exactly at pos, so time tags must sit
                // back to back at the line start. "[00:01] text [00:02]" gives one time, and the
                // second tag stays in the text.
                val m = timeTag.matchAt(line, pos) ?: break
                val (min, sec, frac) = m.destructured
                // two digits are hundredths, three are milliseconds
                val ms = when (frac.length) {
                    0 -> 0L
                    1 -> frac.toLong() * 100
                    2 -> frac.toLong() * 10
                    else -> frac.toLong()
                }
                // For [01:02.5]: 1*60000 + 2*1000 + 5*100 = 62,500 ms.
                times.add(min.toLong() * 60_000 + sec.toLong() * 1000 + ms)
                pos = m.range.last + 1
            }
            // Lines without a leading time tag, such as [ti:...] metadata, are dropped.
            if (times.isEmpty()) continue
            var text = line.substring(pos)
            var agent: String? = null
            if (text.startsWith("{bg}")) {
                agent = "bg"
                text = text.removePrefix("{bg}")
            } else {
                agentTag.find(text)?.let {
                    agent = it.groupValues[1]
                    text = text.substring(it.range.last + 1)
                }
            }
            val start = entries.size
            for (t in times) {
                // Times below the offset clamp to 0: with offset 500, a tag at 00:00.20 (200 ms)
                // gives 0 rather than -300.
                entries.add(LyricsEntry(text.trim(), null, maxOf(0L, t - offset), agent))
            }
            last = start until entries.size
        }
        // sortedBy is stable: a translation keeps its place after the line it translates
        return entries.sortedBy { it.time }
    }

    /**
     * Each word is split at its last two colons, so the word text may itself contain colons
     * ("a:b:1.2:1.5" gives word "a:b"). A part whose start or end is not a number is dropped.
     */
    private fun parseWords(body: String): List<WordTimestamp> = body.split('|').mapNotNull { part ->
        val end = part.substringAfterLast(':').toDoubleOrNull() ?: return@mapNotNull null
        val rest = part.substringBeforeLast(':')
        val start = rest.substringAfterLast(':').toDoubleOrNull() ?: return@mapNotNull null
        WordTimestamp(rest.substringBeforeLast(':'), start, end)
    }

    /**
     * Reads a downloaded lyric file: UTF-8, or GB18030 when the bytes are not valid UTF-8. Null
     * when the file cannot be read.
     */
    fun readLyricFile(path: String): String? {
        val bytes = readBytes(path) ?: return null
        return try {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString()
        } catch (e: CharacterCodingException) {
            // The String constructor replaces undecodable bytes instead of throwing, so this path
            // always yields text.
            String(bytes, Charset.forName("GB18030"))
        }
    }

    /**
     * Reads a lyric file the app wrote itself (always UTF-8). Null when it cannot be read.
     */
    fun readRawLyric(path: String): String? = readBytes(path)?.decodeToString()

    private fun readBytes(path: String): ByteArray? = try {
        FileSystem.SYSTEM.read(path.toPath()) { readByteArray() }
    } catch (e: Exception) {
        null
    }
}
