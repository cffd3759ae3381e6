/*
 * Two-argument function with an empty body, ignoring both arguments.
 */
package com.norvitix.puremusic.media.compose.feature.root

class UnitPairNoOp : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
    }
}
