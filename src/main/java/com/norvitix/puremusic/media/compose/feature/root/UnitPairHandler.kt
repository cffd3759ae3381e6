/*
 * Handler for two arguments that ignores them and returns Unit.
 */
package com.norvitix.puremusic.media.compose.feature.root

class UnitPairHandler : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) = Unit
}
