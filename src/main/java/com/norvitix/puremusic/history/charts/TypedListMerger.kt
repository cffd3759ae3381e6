/*
 * Returns a new list without elements of item's exact runtime class, with item appended last.
 */
package com.norvitix.puremusic.history.charts

class TypedListMerger(private val item: HistoryRootComponent.Section.Kind4) : (List<Any>) -> List<Any> {

    override fun invoke(list: List<Any>): List<Any> {
        // The input is never empty afterwards: an empty list becomes [item].
        return list
            .filter { it::class != item::class }
            .plus(item)
    }
}
