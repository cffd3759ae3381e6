/*
 * Orders strings so that runs of ASCII digits compare by numeric value and every other character
 * compares by its code. For example, "track2" sorts before "track10".
 */
package com.norvitix.puremusic.media.util

class NaturalOrderComparator : Comparator<String> {
    fun compareNatural(a: String, b: String): Int {
        var aIndex = 0
        var bIndex = 0
        while (aIndex < a.length && bIndex < b.length) {
            val ca: Char = a[aIndex]
            val cb: Char = b[bIndex]
            if (isDigit(ca) && isDigit(cb)) {
                // Digit runs are compared as text without leading zeros, so any length works.
                val aStart = aIndex
                val bStart = bIndex
                while (aIndex < a.length && isDigit(a[aIndex])) {
                    aIndex++
                }
                while (bIndex < b.length && isDigit(b[bIndex])) {
                    bIndex++
                }
                val aNum = a.substring(aStart, aIndex).trimStart('0')
                val bNum = b.substring(bStart, bIndex).trimStart('0')
                if (aNum != bNum) {
                    // For "a007" against "a12", the trimmed runs are "7" and "12". The shorter one
                    // is the smaller number, so the result is negative. Runs of equal length
                    // compare as text, which matches numeric order.
                    return if (aNum.length != bNum.length) aNum.length - bNum.length else aNum.compareTo(bNum)
                }
            } else {
                if (ca != cb) {
                    // The comparison uses raw character codes, so it is case-sensitive, and "B"
                    // sorts before "a".
                    return ca.toString().compareTo(cb.toString())
                }
                aIndex++
                bIndex++
            }
        }
        // Also breaks ties between runs that differ only by leading zeros. "a01" against "a1"
        // reaches this line with lengths 3 and 2 and returns 1, so "a1" comes first.
        return a.length - b.length
    }

    private fun isDigit(c: Char): Boolean {
        return c in '0'..'9'
    }

    override fun compare(o1: String, o2: String): Int {
        return compareNatural(o1, o2)
    }
}
