/*
 * Immutable URL plus headers, with headers empty unless given.
 */
package com.norvitix.lib.metadata.reader.request

/**
 * One HTTP read the tag reader is about to make: the URL and its request headers.
 */
class Request(val url: String, private val headers: Map<String, String> = emptyMap()) {
    fun getHeaders(): Map<String, String> = headers
}
