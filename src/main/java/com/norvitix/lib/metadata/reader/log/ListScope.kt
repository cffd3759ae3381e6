/*
 * Optional logging hooks whose default bodies discard every message.
 */
package com.norvitix.lib.metadata.reader.log

/**
 * The tag reader's logger; every call does nothing unless overridden.
 */
interface ListScope {
    fun log(tag: String, message: String) {}
    fun error(tag: String, message: String, throwable: Throwable? = null) {}
}
