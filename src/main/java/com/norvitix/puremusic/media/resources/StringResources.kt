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
