/*
 * Turns display names into comparison keys. sortKey strips accents by NFD-decomposing and deleting
 * combining marks, replaces each Han character with its first pinyin reading, and upper-cases
 * everything else. nameLetter takes the first character of that same key as the index letter, so a
 * name's letter follows from where it sorts. The pinyin output format is built once and shared by
 * every call.
 */
package com.norvitix.puremusic.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import java.text.Normalizer

/**
 * Sort and index keys for song, album, artist, genre, playlist and folder names. Han characters
 * become their pinyin (first reading, upper case, no tones) and letters are upper-cased without
 * accents, so Chinese and Latin names sort together by sound.
 * - [sortKey]: the whole key that `PinyinComparator` compares (null for a missing or blank name).
 * - [nameLetter]: the index letter kept in the `nameLetter`/`titleLetter` columns: A to Z, or [OTHER].
 * - [isValidKey]: whether a stored letter belongs in the side index.
 */
object SortKeys {
    /** Index letter of names that do not start with a letter (digits, symbols, other scripts). */
    const val OTHER = "#"

    /**
     * Matches runs of nonspacing marks (category Mn), which NFD splits off accented letters: "é"
     * becomes "e" followed by a separate combining accent.
     */
    private val marks = Regex("\\p{Mn}+")

    /**
     * Upper case with no tone digits, and ü written as V, so pinyin keys compare directly with
     * upper-cased Latin text.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    fun sortKey(name: String?): String? {
        if (name.isNullOrBlank()) return null
        // Trimming first keeps leading spaces from deciding the key; "Émile" decomposes to E, an
        // accent and "mile", and comes out as "Emile" here.
        val plain = Normalizer.normalize(name.trim(), Normalizer.Form.NFD).replace(marks, "")
        val key = StringBuilder(plain.length * 2)
        for (c in plain) {
            // Only Han characters go to pinyin4j. A Han character it cannot read gets null and
            // falls back to its upper-cased self, as all other scripts do. For example, "李白" keys
            // to "LIBAI".
            val pinyin = if (Character.UnicodeScript.of(c.code) == Character.UnicodeScript.HAN) {
                PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull()
            } else {
                null
            }
            if (pinyin != null) key.append(pinyin) else key.append(c.uppercaseChar())
        }
        return key.toString()
    }

    fun nameLetter(name: String?): String {
        // Null or blank names have no key and get OTHER; "李" keys to "LI" and indexes under "L",
        // while "3 Doors" indexes under "#".
        val first = sortKey(name)?.first() ?: return OTHER
        return if (first in 'A'..'Z') first.toString() else OTHER
    }

    /**
     * Accepts exactly one character, A to Z or "#"; null, lower-case, empty or longer keys are
     * rejected.
     */
    fun isValidKey(key: String?): Boolean =
        key != null && key.length == 1 && (key[0] in 'A'..'Z' || key == OTHER)
}
