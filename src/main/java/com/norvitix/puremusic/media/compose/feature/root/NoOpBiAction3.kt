/*
 * A function of a Long and a String that does nothing.
 */
package com.norvitix.puremusic.media.compose.feature.root

internal class NoOpBiAction3 : Function2<Long, String, Unit> {
    override fun invoke(first: Long, second: String) { }
}
