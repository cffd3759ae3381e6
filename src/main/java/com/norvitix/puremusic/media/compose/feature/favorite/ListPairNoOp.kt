/*
 * Accepts two lists and ignores both, giving a callback with no effect.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

class ListPairNoOp<T1, T2> : (List<T1>, List<T2>) -> Unit {
    override fun invoke(
        p1: List<T1>,
        p2: List<T2>
    ) {

    }
}
