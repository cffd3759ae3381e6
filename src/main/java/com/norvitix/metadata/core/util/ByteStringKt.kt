/*
 * Adds list-style lastIndex, first and last accessors to ByteString.
 */
package com.norvitix.metadata.core.util

import kotlinx.io.bytestring.ByteString

val ByteString.lastIndex: Int
    get() = this.size - 1

fun ByteString.first(): Byte = this[0]

fun ByteString.last(): Byte = this[this.lastIndex]
