/*
 * Byte array helpers for finding where zero padding starts and for comparing two arrays byte by
 * byte.
 */
package com.norvitix.metadata.core.util

object ByteArrayUtil {

    /**
     * Counts the bytes before the first zero in array[off, off+len), or returns len if there is
     * none; for example, [65, 66, 0, 0] gives 2.
     */
    fun removeEmptyLength(array: ByteArray, off: Int, len: Int): Int {
       for (i in 0 until len) {
           if (array[i + off] == 0.toByte()) {
              return i
           }
       }
       return len
    }

    fun equals(a: ByteArray?, a2: ByteArray?): Boolean {
        // Two null arrays also compare unequal.
        if (a == null || a2 == null) return false
        val length = a.size
        if (a2.size != length) return false
        for (i in a.indices) if (a[i] != a2[i]) return false
        return true
    }
}
