/*
 * A fun interface, so a lambda from T to Boolean can be passed as one.
 */
package com.norvitix.lib.media.cache.http

/**
 * A test on a content type; the cache uses it to tell media bodies from error pages (a false
 * answer means the upstream body is not cached or served as media).
 */
fun interface ContentTypePredicate<T> {
    fun test(value: T): Boolean
}
