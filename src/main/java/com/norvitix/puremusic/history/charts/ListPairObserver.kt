/*
 * Implements a two-list callback whose invoke ignores both arguments and has no effect.
 */
package com.norvitix.puremusic.history.charts

class ListPairObserver : (List<Any>, List<Any>) -> Unit {

    override fun invoke(list: List<Any>, list1: List<Any>) {
        // Intentionally does nothing.
    }
}
