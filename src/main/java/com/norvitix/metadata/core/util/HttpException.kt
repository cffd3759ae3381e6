/*
 * Carries the status code of an HTTP response outside the 200..299 range.
 */
package com.norvitix.metadata.core.util

class HttpException(val code: Int) : Exception()
