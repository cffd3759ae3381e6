/*
 * Raw request body bytes paired with their content type string.
 */
package com.norvitix.puremusic.drive

class TypedBody(
    val type: String,
    val body: ByteArray
)
