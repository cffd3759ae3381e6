/*
 * Holds one timed lyric line that can gather further entries. joinedText returns their texts in
 * insertion order, separated by newlines, and compareTo orders entries by time.
 */
package com.norvitix.puremusic.media.compose.lyrics

data class LyricsEntry(
    val text: String,
    val words: List<WordTimestamp>?,
    val time: Long,
    val agent: String?
) : Comparable<LyricsEntry> {

    /**
     * Starts with the entry itself, so a fresh entry's joinedText is just its own text. Because
     * this and the cache are declared in the body, equals and hashCode use only the four
     * constructor values.
     */
    val entries = mutableListOf(this)

    private var joinedTextCache: String? = null

    val joinedText: String
        get() {
            if (joinedTextCache == null) {
                val sb = StringBuilder()
                entries.forEachIndexed { index, entry ->
                    sb.append(entry.text)
                    if (index != entries.size - 1) {
                        sb.append("\n")
                    }
                }
                joinedTextCache = sb.toString()
            }
            return joinedTextCache!!
        }

    fun addEntry(entry: LyricsEntry) {
        entries.add(entry)
    }

    override fun compareTo(other: LyricsEntry): Int {
        // Example: times 5000 and 2000 give 3000, so the later entry sorts after the earlier one.
        return (time - other.time).toInt()
    }
}
