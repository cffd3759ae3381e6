/*
 * A two-argument function that accepts any two values, including null, and does nothing.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

class IgnoreArgsUnitFunctionAlt : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {}
}
