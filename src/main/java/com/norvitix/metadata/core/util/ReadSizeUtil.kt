/*
 * Returns -1 for any source length, which means Http.request sends no Range limit.
 */
package com.norvitix.metadata.core.util

object ReadSizeUtil {

     fun getReadSize(sourceLength: Long) : Int {
        return -1
    }
}
