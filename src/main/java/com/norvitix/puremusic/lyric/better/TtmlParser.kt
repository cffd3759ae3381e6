/*
 * Converts TTML lyric markup into timed lines with per-word timings, and renders those lines as an
 * extended LRC text. parse runs a small hand-written XML parser over the whole string and visits
 * every p element at any depth. parseLine turns each one into a ParsedLine: it groups timed span
 * children into words, turns x-bg spans into nested background lines, and skips x-translation and
 * x-roman spans. Any XML error makes parse return an empty list. toLrc writes each line with a
 * [mm:ss.xx] stamp and an optional agent tag, then a <text:start:end|...> line holding the word
 * timings, then the line's background lines tagged {bg}.
 */
package com.norvitix.puremusic.lyric.better

/**
 * Holds no mutable state, because each parse call builds its own XmlParser with its own cursor.
 */
object TtmlParser {

    // 存储用于生成 LRC/逐字歌词 的单个单词对象
    data class ParsedWord(val text: String, val startTime: Double, val endTime: Double)

    // 存储一行解析后的结果（包含主要行与可能的背景行）
    data class ParsedLine(
        val text: String,
        val startTime: Double,
        val words: List<ParsedWord>,
        val agent: String?,
        val isBackground: Boolean,
        val backgroundLines: List<ParsedLine> // 一行内可能包含多个背景行
    )

    // 生成 LRC 文本的入口方法
    fun toLrc(lines: List<ParsedLine>): String {
        val sb = StringBuilder()

        for (line in lines) {
            // 处理主要行（Main Line）
            val totalMs = (line.startTime * 1000).toLong()
            // The start time is truncated, not rounded, to whole milliseconds and then split into
            // parts. For example, 83.5 s becomes 83500 ms, which gives minute 1, second 23 and 50
            // hundredths, printed as [01:23.50].
            val min = totalMs / 60000
            val sec = (totalMs % 60000) / 1000
            // Hundredths always fall in 0..99, so the two-digit padding in formatTimestamp is
            // always enough.
            val ms = (totalMs % 1000) / 10 // 转换为百分秒

            val timeStr = formatTimestamp(min, sec, ms)
            // parseLine already maps an empty agent to null, so the tag appears only for a real
            // agent value, e.g. {agent:v1}.
            val agentTag = if (line.agent.isNullOrEmpty()) "" else "{agent:${line.agent}}"
            val lineText = "$timeStr$agentTag${line.text}"

            sb.append(lineText).append('\n')

            // 如果有逐字数据，附加在下一行
            if (line.words.isNotEmpty()) {
                // Word times are written as raw Double seconds through toString, not in the
                // bracket format, e.g. "Hel:1.0:1.25|lo:1.25:1.5".
                val wordParts = line.words.joinToString("|") { "${it.text}:${it.startTime}:${it.endTime}" }
                sb.append("<$wordParts>").append('\n')
            }

            // 处理背景行（Background Lines）
            for (bgLine in line.backgroundLines) {
                val bgTotalMs = (bgLine.startTime * 1000).toLong()
                val bgMin = bgTotalMs / 60000
                val bgSec = (bgTotalMs % 60000) / 1000
                val bgMs = (bgTotalMs % 1000) / 10

                val bgTimeStr = formatTimestamp(bgMin, bgSec, bgMs)
                // The {bg} marker takes the place of the agent tag for background lines.
                val bgLineText = "$bgTimeStr{bg}${bgLine.text}"

                sb.append(bgLineText).append('\n')

                if (bgLine.words.isNotEmpty()) {
                    val bgWordParts = bgLine.words.joinToString("|") { "${it.text}:${it.startTime}:${it.endTime}" }
                    sb.append("<$bgWordParts>").append('\n')
                }
            }
        }

        return sb.toString()
    }

    // 辅助函数：格式化时间戳输出 [mm:ss.xx]
    private fun formatTimestamp(m: Long, s: Long, ms: Long): String {
        // Minutes are not capped at 59, and padStart only pads, so 125 minutes print as "125".
        val mm = m.toString().padStart(2, '0')
        val ss = s.toString().padStart(2, '0')
        val msStr = ms.toString().padStart(2, '0')
        return "[$mm:$ss.$msStr]"
    }

    // -----------------------------------------------------------
    // XML 解析逻辑 (内部类定义)
    // -----------------------------------------------------------

    private sealed interface XmlNode
    /**
     * Holds text that has already been unescaped, or raw CDATA content.
     */
    private data class XmlText(val text: String) : XmlNode
    /**
     * The name keeps any namespace prefix. Children are mutable so that the parser can fill them
     * after creating the element.
     */
    private data class XmlElement(
        val name: String,
        val attributes: Map<String, String>,
        val children: MutableList<XmlNode> = mutableListOf()
    ) : XmlNode {
        /**
         * For example, "tt:span" becomes "span". A name without ':' comes back unchanged.
         */
        val localName: String get() = name.substringAfterLast(':')

        /**
         * Matches the exact key, prefix included, and gives "" when the attribute is missing; so
         * "begin" must appear unprefixed to be found here.
         */
        fun getAttribute(name: String): String = attributes[name].orEmpty()

        /**
         * Tries the exact key first, then the first attribute in source order whose part after the
         * last ':' matches, so "ttm:agent" satisfies "agent". Returns "" when nothing matches.
         */
        fun findAttributeByLocalName(name: String): String {
            return attributes[name]
                ?: attributes.entries.firstOrNull { it.key.substringAfterLast(':') == name }?.value
                ?: ""
        }

        /**
         * Lazy depth-first pre-order search of the descendants, not the element itself, comparing
         * local names case-insensitively. After yielding a match it still searches inside it, so
         * nested matches are yielded too.
         */
        fun findElements(name: String): Sequence<XmlElement> = sequence {
            for (child in children) {
                if (child is XmlElement) {
                    if (child.localName.equals(name, ignoreCase = true)) {
                        yield(child)
                    }
                    yieldAll(child.findElements(name))
                }
            }
        }

        /**
         * Joins all descendant text in document order, including the text of translation and
         * background spans; collectMainText exists to filter those out.
         */
        fun getText(): String {
            val sb = StringBuilder()
            children.forEach { node ->
                when (node) {
                    is XmlText -> sb.append(node.text)
                    is XmlElement -> sb.append(node.getText())
                }
            }
            return sb.toString()
        }
    }

    /**
     * A recursive-descent reader over one shared cursor, pos; every helper advances pos past
     * exactly what it consumed. Prefixes are kept as plain parts of names, and DTD content is
     * skipped, not applied.
     */
    private class XmlParser(private val source: String) {
        private var pos = 0

        /**
         * Comments, processing instructions, a DOCTYPE and whitespace may surround the single root
         * element; anything else after the root throws.
         */
        fun parse(): XmlElement {
            skipMisc()
            val root = parseElement()
            skipMisc()
            require(pos >= source.length) { "Unexpected trailing content" }
            return root
        }

        /**
         * Precondition: pos is at '<'. Comments and processing instructions must already be routed
         * elsewhere, which the content loop below does.
         */
        private fun parseElement(): XmlElement {
            require(consumeChar('<')) { "Expected '<' at $pos" }
            require(!startsWithAt("!--")) { "Comments should be skipped before parsing elements" }
            require(!startsWithAt("?")) { "Processing instructions should be skipped before parsing elements" }

            val tagName = readName()
            val attributes = linkedMapOf<String, String>()

            // Reads attributes until '/>' or '>'. Every value must be quoted, and a repeated
            // attribute name overwrites the earlier value in the map.
            while (true) {
                skipWhitespace()
                when {
                    // A self-closing tag returns at once with no children.
                    consumeChar('/') -> {
                        require(consumeChar('>')) { "Expected '>' at $pos" }
                        return XmlElement(tagName, attributes)
                    }
                    consumeChar('>') -> break
                    else -> {
                        val attrName = readName()
                        skipWhitespace()
                        require(consumeChar('=')) { "Expected '=' at $pos" }
                        skipWhitespace()
                        attributes[attrName] = readQuotedValue()
                    }
                }
            }

            // The order of the checks matters: "</", "<!--", "<![CDATA[" and "<?" must be tested
            // before the plain "<" case, or they would be read as child element names.
            val element = XmlElement(tagName, attributes)
            while (pos < source.length) {
                when {
                    startsWithAt("</") -> {
                        pos += 2
                        val closing = readName()
                        skipWhitespace()
                        require(consumeChar('>')) { "Expected '>' at $pos" }
                        // The closing name must match exactly, including prefix and case.
                        require(closing == tagName) { "Mismatched closing tag: $closing != $tagName" }
                        return element
                    }
                    startsWithAt("<!--") -> skipComment()
                    startsWithAt("<![CDATA[") -> element.children.add(XmlText(readCData()))
                    startsWithAt("<?") -> skipProcessingInstruction()
                    startsWithAt("<") -> element.children.add(parseElement())
                    else -> {
                        // Whitespace-only text is kept rather than trimmed, because parseSpan uses
                        // the whitespace between spans to find word boundaries.
                        val text = readText()
                        if (text.isNotEmpty()) {
                            element.children.add(XmlText(text))
                        }
                    }
                }
            }
            // Reached when the input ends before the closing tag; parse catches this exception and
            // returns an empty list.
            error("Unclosed tag: $tagName")
        }

        private fun skipMisc() {
            while (pos < source.length) {
                skipWhitespace()
                when {
                    startsWithAt("<!--") -> skipComment()
                    startsWithAt("<?") -> skipProcessingInstruction()
                    // The DOCTYPE keyword is matched case-insensitively, unlike comments and
                    // processing instructions.
                    startsWithAt("<!DOCTYPE", ignoreCase = true) -> skipDoctype()
                    else -> return
                }
            }
        }

        private fun skipWhitespace() {
            while (pos < source.length && source[pos].isWhitespace()) {
                pos++
            }
        }

        private fun readName(): String {
            val start = pos
            while (pos < source.length) {
                val ch = source[pos]
                // A name ends at whitespace, '/', '>' or '='. An empty name, as in "< >", fails
                // the check below.
                if (ch.isWhitespace() || ch == '/' || ch == '>' || ch == '=') break
                pos++
            }
            require(pos > start) { "Expected name at $pos" }
            return source.substring(start, pos)
        }

        /**
         * The value ends at the first matching quote, so the other quote character may appear
         * inside it. Entities in the value are then unescaped.
         */
        private fun readQuotedValue(): String {
            val quote = source.getOrNull(pos)
            require(quote == '"' || quote == '\'') { "Expected quoted value at $pos" }
            pos++
            val start = pos
            while (pos < source.length && source[pos] != quote) {
                pos++
            }
            require(pos < source.length) { "Unterminated quoted value" }
            val raw = source.substring(start, pos)
            pos++
            return unescape(raw)
        }

        private fun readText(): String {
            val start = pos
            // Text runs up to the next '<' or to the end of the input.
            while (pos < source.length && source[pos] != '<') {
                pos++
            }
            return unescape(source.substring(start, pos))
        }

        private fun readCData(): String {
            // Skips the 9 characters of "<![CDATA[". The content is returned without unescaping.
            pos += 9
            val end = source.indexOf("]]>", pos)
            require(end >= 0) { "Unterminated CDATA section" }
            val value = source.substring(pos, end)
            pos = end + 3
            return value
        }

        private fun skipComment() {
            // Starts searching after "<!--", so "<!-->" is not taken as an already-closed comment.
            val end = source.indexOf("-->", pos + 4)
            require(end >= 0) { "Unterminated comment" }
            pos = end + 3
        }

        private fun skipProcessingInstruction() {
            // Starts searching after "<?".
            val end = source.indexOf("?>", pos + 2)
            require(end >= 0) { "Unterminated processing instruction" }
            pos = end + 2
        }

        private fun skipDoctype() {
            require(startsWithAt("<!DOCTYPE", ignoreCase = true))
            // Skips the 9 characters of "<!DOCTYPE". The loop tracks quotes and '[' depth, so a
            // '>' inside a quoted literal or an internal subset, as in <!DOCTYPE tt [<!ENTITY x
            // "a>b">]>, does not end the declaration.
            pos += 9
            var bracketDepth = 0
            var quote: Char? = null
            while (pos < source.length) {
                val ch = source[pos++]
                when {
                    quote != null -> {
                        if (ch == quote) quote = null
                    }
                    ch == '"' || ch == '\'' -> quote = ch
                    ch == '[' -> bracketDepth++
                    ch == ']' -> if (bracketDepth > 0) bracketDepth--
                    ch == '>' && bracketDepth == 0 -> return
                }
            }
            error("Unterminated doctype")
        }

        private fun startsWithAt(value: String, ignoreCase: Boolean = false): Boolean {
            // regionMatches returns false instead of throwing when fewer than value.length
            // characters remain after pos.
            return source.regionMatches(pos, value, 0, value.length, ignoreCase)
        }

        private fun consumeChar(expected: Char): Boolean {
            if (pos < source.length && source[pos] == expected) {
                pos++
                return true
            }
            return false
        }

        /**
         * Decodes the five named XML entities and decimal or hex numeric references, e.g. "&#65;"
         * and "&#x41;" both become "A".
         */
        private fun unescape(text: String): String {
            if (!text.contains('&')) return text

            val result = StringBuilder(text.length)
            var index = 0
            while (index < text.length) {
                val ampIndex = text.indexOf('&', index)
                if (ampIndex < 0) {
                    result.append(text.substring(index))
                    break
                }

                result.append(text.substring(index, ampIndex))
                // An '&' with no later ';' is copied literally along with the rest of the text.
                val semi = text.indexOf(';', ampIndex + 1)
                if (semi < 0) {
                    result.append(text.substring(ampIndex))
                    break
                }

                // The entity is everything between '&' and the next ';'. So in "a & b; c" it is "
                // b", which is unknown and comes out again as "& b;".
                val entity = text.substring(ampIndex + 1, semi)
                val replacement = when {
                    entity == "lt" -> "<"
                    entity == "gt" -> ">"
                    entity == "amp" -> "&"
                    entity == "quot" -> "\""
                    entity == "apos" -> "'"
                    entity.startsWith("#x", ignoreCase = true) ->
                        entity.drop(2).toIntOrNull(16)?.toChar()?.toString()
                    entity.startsWith("#") ->
                        entity.drop(1).toIntOrNull()?.toChar()?.toString()
                    else -> null
                }

                // Unknown or unparsable entities are kept literally, e.g. "&nbsp;" stays
                // unchanged.
                result.append(replacement ?: "&$entity;")
                index = semi + 1
            }
            return result.toString()
        }
    }

    // -----------------------------------------------------------
    // TTML 解析主逻辑
    // -----------------------------------------------------------

    fun parse(ttml: String): List<ParsedLine> {
        // runCatching catches every failure, including failed require checks, so malformed input
        // gives an empty list instead of an exception.
        val root = runCatching { XmlParser(ttml).parse() }.getOrNull() ?: return emptyList()

        // Namespace-prefixed p elements such as "tt:p" also match. Nested p elements are visited
        // as well, and mapNotNull drops lines without a begin attribute or without text.
        val pElements = root.findElements("p")
        return pElements.mapNotNull { parseLine(it) }.toList()
    }

    // 内部数据结构：SpanInfo
    private data class SpanInfo(
        val text: String,
        val startTime: Double,
        val endTime: Double,
        val hasTrailingSpace: Boolean
    )

    private fun parseTimeToSeconds(timeStr: String): Double {
        return try {
            val s = timeStr.trim()
            when {
                // "ms" must be tested before "s", because "250ms" also ends with 's'. Examples:
                // "250ms" gives 0.25, "1.5s" gives 1.5, "2m" gives 120.0.
                s.endsWith("ms", true) -> s.dropLast(2).toDouble() / 1000.0
                s.endsWith("s", true) -> s.dropLast(1).toDouble()
                s.endsWith("m", true) -> s.dropLast(1).toDouble() * 60.0
                s.contains(":") -> {
                    val parts = s.split(":")
                    when (parts.size) {
                        // Clock values are supported, e.g. "01:02.5" gives 62.5 and "1:00:00"
                        // gives 3600.0. With more than three parts, the colons make the number
                        // unparsable, so the result is 0.0.
                        2 -> parts[0].toDouble() * 60 + parts[1].toDouble()
                        3 -> parts[0].toDouble() * 3600 + parts[1].toDouble() * 60 + parts[2].toDouble()
                        else -> s.toDoubleOrNull() ?: 0.0
                    }
                }
                else -> s.toDoubleOrNull() ?: 0.0
            }
        } catch (e: Exception) {
            // Any number-format failure in the branches above also ends up as 0.0.
            0.0
        }
    }

    /**
     * Merges consecutive spans into one word until the previous span was followed by whitespace.
     * The word's start comes from its first span and its end from its last. For example, "Hel"
     * (1.0–1.2, no space), "lo" (1.2–1.5, then a space) and "world" (1.6–2.0) become "Hello"
     * 1.0–1.5 and "world" 1.6–2.0.
     */
    private fun groupIntoWords(spans: List<SpanInfo>): List<ParsedWord> {
        if (spans.isEmpty()) return emptyList()

        val words = mutableListOf<ParsedWord>()
        var curText = StringBuilder()
        // These initial values are overwritten at index 0.
        var curStart = spans[0].startTime
        var curEnd = spans[0].endTime

        spans.forEachIndexed { index, span ->
            if (index == 0) {
                curText.append(span.text)
                curStart = span.startTime
                curEnd = span.endTime
            } else {
                val prevSpan = spans[index - 1]
                if (prevSpan.hasTrailingSpace) {
                    if (curText.isNotEmpty()) {
                        words.add(ParsedWord(curText.toString().trim { it.isWhitespace() }, curStart, curEnd))
                    }
                    curText = StringBuilder(span.text)
                    curStart = span.startTime
                    curEnd = span.endTime
                } else {
                    curText.append(span.text)
                    curEnd = span.endTime
                }
            }
        }

        // Flushes the last word, which the loop never closes itself.
        if (curText.isNotEmpty()) {
            words.add(ParsedWord(curText.toString().trim { it.isWhitespace() }, curStart, curEnd))
        }

        return words
    }

    // 拼接元素文本，跳过背景、翻译、罗马音以及非 span 的子元素
    private fun collectMainText(element: XmlElement): String {
        // Used only as a fallback when a line has no timed spans. It keeps direct text and the
        // full text of span children whose role is not x-bg, x-translation or x-roman.
        val sb = StringBuilder()
        for (node in element.children) {
            when (node) {
                is XmlText -> sb.append(node.text)
                is XmlElement -> {
                    // The role is read by local name, so both "role" and a prefixed form such as
                    // "ttm:role" are honoured.
                    val role = node.findAttributeByLocalName("role")
                    if (role != "x-bg" && role != "x-translation" && role != "x-roman" &&
                        node.localName.equals("span", ignoreCase = true)
                    ) {
                        sb.append(node.getText())
                    }
                }
            }
        }
        return sb.toString()
    }

    private fun parseLine(element: XmlElement): ParsedLine? {
        // Only an unprefixed begin counts; a p without one yields no line.
        val beginStr = element.getAttribute("begin")
        if (beginStr.isEmpty()) return null
        val startTime = parseTimeToSeconds(beginStr)

        val mainSpans = mutableListOf<SpanInfo>()
        val backgroundLines = mutableListOf<ParsedLine>()
        // The agent may carry any prefix, and an empty value becomes null.
        val agent = element.findAttributeByLocalName("agent").takeIf { it.isNotEmpty() }

        // Only direct span children count. A span nested inside another span is not parsed
        // separately; its text reaches the outer span through getText. Text nodes are still
        // skipped here, but parseSpan reads them as the next sibling.
        element.children.forEachIndexed { index, node ->
            if (node !is XmlElement || !node.localName.equals("span", ignoreCase = true)) {
                return@forEachIndexed
            }

            val role = node.findAttributeByLocalName("role")
            when (role) {
                "x-bg" -> {
                    val bgStartStr = node.getAttribute("begin")
                    // A background span without its own begin inherits the line's start time.
                    val bgStartTime = if (bgStartStr.isNotEmpty()) parseTimeToSeconds(bgStartStr) else startTime

                    val bgSpans = mutableListOf<SpanInfo>()
                    node.children.forEachIndexed { bgIndex, bgChild ->
                        if (bgChild is XmlElement && bgChild.localName.equals("span", ignoreCase = true)) {
                            val bgRole = bgChild.findAttributeByLocalName("role")
                            if (bgRole == "x-translation" || bgRole == "x-roman") {
                                return@forEachIndexed
                            }
                            // The next sibling is taken from the background span's own children,
                            // so word spacing is judged within that span.
                            parseSpan(bgChild, node.children.getOrNull(bgIndex + 1))?.let(bgSpans::add)
                        }
                    }

                    val words = groupIntoWords(bgSpans)
                    // With no timed inner spans, the background line falls back to its plain text
                    // with an empty word list, e.g. an untimed "(ooh)".
                    val fullText = words.joinToString(" ") { it.text }.ifEmpty { collectMainText(node).trim() }
                    if (fullText.isNotEmpty()) {
                        backgroundLines.add(
                            ParsedLine(
                                text = fullText,
                                startTime = bgStartTime,
                                words = words,
                                agent = null,
                                isBackground = true,
                                backgroundLines = emptyList()
                            )
                        )
                    }
                }
                "x-translation", "x-roman" -> Unit
                else -> {
                    // Spans with no role or an unrecognised role become main spans.
                    parseSpan(node, element.children.getOrNull(index + 1))?.let(mainSpans::add)
                }
            }
        }

        val finalWords = groupIntoWords(mainSpans)
        // Words are joined with single spaces. Since words split only at whitespace, this gives
        // the original text with normalised spacing.
        val finalText = finalWords.joinToString(" ") { it.text }.ifEmpty { collectMainText(element).trim() }
        // A line with no main text is dropped, together with any background lines it collected.
        if (finalText.isEmpty()) return null

        return ParsedLine(
            text = finalText,
            startTime = startTime,
            words = finalWords,
            agent = agent,
            isBackground = false,
            backgroundLines = backgroundLines
        )
    }

    private fun parseSpan(element: XmlElement, nextNode: XmlNode?): SpanInfo? {
        val beginStr = element.getAttribute("begin")
        val endStr = element.getAttribute("end")
        // The text is trimmed, so whitespace inside a span never marks a word boundary; only a
        // following sibling text node can.
        val text = element.getText().trim()

        if (text.isEmpty()) return null
        // Both begin and end must be present, unprefixed, or the span is ignored.
        if (beginStr.isEmpty() || endStr.isEmpty()) return null

        // Any whitespace, such as " " or "\n  ", counts. A directly adjacent element, or text like
        // "," without whitespace, gives false, so the next span joins the same word.
        val hasTrailingSpace = nextNode is XmlText && nextNode.text.any { it.isWhitespace() }

        return SpanInfo(
            text,
            parseTimeToSeconds(beginStr),
            parseTimeToSeconds(endStr),
            hasTrailingSpace
        )
    }
}
