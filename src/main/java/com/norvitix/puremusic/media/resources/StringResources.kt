package com.norvitix.puremusic.media.resources

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

/**
 * Blocks the calling thread until the string is loaded, so a call from the main thread stalls it
 * for the length of the lookup.
 */
fun resolveString(resource: StringResource): String {
    return runBlocking { getString(resource) }
}

/**
 * The same lookup as resolveString, as an extension on the resource: `Res.string.x.resolve()`.
 */
fun StringResource.resolve(): String = resolveString(this)

/** The same, under the name the add-to-playlist actions call. */
@JvmName("resolveStringOf")
fun StringResource.resolveString(): String = resolveString(this)

/**
 * The same lookup as resolveString, under the name callers import from this package.
 */
fun getString(resource: StringResource): String = resolveString(resource)

/**
 * The string lookups of the core (drives, player, messages) in one place; each blocks until the
 * string of the current locale is loaded, as resolveString does.
 */
object StringResources {
    fun resolveString(resource: StringResource): String = com.norvitix.puremusic.media.resources.resolveString(resource)

    fun getString(resource: StringResource): String = resolveString(resource)

    fun getStringSync(resource: StringResource): String = resolveString(resource)

    fun string(resource: StringResource): String = resolveString(resource)
}
