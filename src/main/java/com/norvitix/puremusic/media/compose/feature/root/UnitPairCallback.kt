/*
 * Callback taking two values that discards both and returns Unit.
 */
package com.norvitix.puremusic.media.compose.feature.root

class UnitPairCallback : Function2<Any?, Any?, Unit> {
    override fun invoke(_1: Any?, _2: Any?) = Unit
}
