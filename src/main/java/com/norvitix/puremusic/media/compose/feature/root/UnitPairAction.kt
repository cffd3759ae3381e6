/*
 * Two-argument callback that ignores both arguments and returns Unit.
 */
package com.norvitix.puremusic.media.compose.feature.root

class UnitPairAction : Function2<Any?, Any?, Unit> {
    override fun invoke(a: Any?, b: Any?) = Unit
}
