/*
 * Predicate deciding per request whether it is cached.
 */
package com.norvitix.lib.metadata.reader.request

/**
 * Chooses which requests go through a cache.
 */
interface RequestFilter {
    fun accept(resource: Request): Boolean
}
