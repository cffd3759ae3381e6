/*
 * Checks lyric parsing: LRC lines with several time tags, an offset and a translation line,
 * merging of lines that share a time, and TTML word timing carried through TtmlParser.toLrc into
 * parsed lines with words and an agent.
 */
package com.norvitix.puremusic.lyric

import com.norvitix.puremusic.lyric.better.TtmlParser
import com.norvitix.puremusic.media.util.LyricParser
import com.norvitix.puremusic.media.util.LyricsMerger
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class LyricParsingTest {

    @Test
    fun severalTimesPerLineOffsetAndTranslationMerge() {
        val lrc = """
            [ar:Someone]
            [offset:500]
            [00:10.00][00:40.5]La la
            [00:10.00]Translated la
            [00:20.123]Middle
        """.trimIndent()
        // The offset is subtracted: 10.00 s becomes 9500, 20.123 s becomes 19623 and 40.5 s
        // becomes 40000. The [ar:] tag yields no line.
        val lines = LyricParser.parseLyric(lrc)!!
        // one entry per time tag, ordered by time, shifted by the offset, the translation after its line
        assertEquals(listOf(9500L, 9500L, 19623L, 40000L), lines.map { it.time })
        assertEquals(listOf("La la", "Translated la", "Middle", "La la"), lines.map { it.text })

        // Lines with the same time merge, so four lines become three and the translation joins its
        // line with a newline.
        val merged = LyricsMerger.merge(lines)
        assertEquals(3, merged.size)
        assertEquals("La la\nTranslated la", merged[0].joinedText)
        assertEquals("La la", merged[2].joinedText)
        // Blank text gives null, not an empty list.
        assertNull(LyricParser.parseLyric("  "))
    }

    @Test
    fun ttmlWordTimingReachesTheParsedLines() {
        val ttml = """
            <tt xmlns="http://www.w3.org/ns/ttml" xmlns:ttm="http://www.w3.org/ns/ttml#metadata">
              <body><div>
                <p begin="00:01.000" end="00:03.000" ttm:agent="v1"><span begin="00:01.000" end="00:01.500">Hel</span><span begin="00:01.500" end="00:02.000">lo</span> <span begin="00:02.000" end="00:03.000">world</span></p>
              </div></body>
            </tt>
        """.trimIndent()
        // TTML is turned into LRC text first, and that text goes through the same parser as plain
        // LRC.
        val lrc = TtmlParser.toLrc(TtmlParser.parse(ttml))
        val line = LyricParser.parseLyric(lrc)!!.single()
        assertEquals(1000L, line.time)
        assertEquals("v1", line.agent)
        val words = line.words!!
        // "Hel" and "lo" touch with no space between them, so they form one word, "Hello",
        // spanning 1.0 s to 2.0 s.
        assertEquals(listOf("Hello", "world"), words.map { it.text })
        assertEquals(listOf(1.0 to 2.0, 2.0 to 3.0), words.map { it.startTime to it.endTime })
    }
}
