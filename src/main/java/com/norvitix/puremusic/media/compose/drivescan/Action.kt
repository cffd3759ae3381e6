/*
 * A single-method interface; implementers run their work in perform.
 */
package com.norvitix.puremusic.media.compose.drivescan

interface Action {
    fun perform()
}
