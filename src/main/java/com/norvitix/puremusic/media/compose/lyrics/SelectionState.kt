/*
 * Tracks multi-select over a list of per-row boolean flags, which dataGetter supplies fresh on
 * each call. It also holds a selection-mode flag, an all-selected flag and a one-shot range
 * request. Leaving selection mode, by toggleMode or by the back gesture, clears every row flag.
 * When rangePending is true, the next selected index becomes an anchor and the one after it fills
 * the span between them, then the request ends.
 */
package com.norvitix.puremusic.media.compose.lyrics

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.backhandler.BackCallback

class SelectionState(
    componentContext: ComponentContext,
    private val dataGetter: () -> List<MutableValue<Boolean>>
) {
    val selectionMode = MutableValue(false)
    val allSelected = MutableValue(false)
    var rangePending = MutableValue(false)
        private set

    /** The selection bars' names: selection mode, the range-select chip, the rows' flags. */
    val selecting: MutableValue<Boolean> get() = selectionMode
    val selectingValue: MutableValue<Boolean> get() = rangePending
    val items: List<MutableValue<Boolean>> @JvmName("items") get() = getItems()

    /** Leaves selection mode (every row deselected). */
    fun exitSelection() {
        if (selectionMode.value) toggleMode()
    }

    /** After the rows' flags were set at once: the all-selected flag follows. */
    fun finishSelection() = updateAllSelected()

    private var anchorIndex = -1
    private var backCallback: BackCallback? = null

    init {
        // Registered disabled; toggleMode enables it only while selection mode is on, so back
        // leaves selection mode instead of navigating.
        backCallback = object : BackCallback(isEnabled = false) {
            override fun onBack() {
                if (selectionMode.value) {
                    toggleMode()
                }
            }
        }.also {
            componentContext.backHandler.register(it)
        }
    }

    /**
     * The index argument is ignored; only the anchor is reset.
     */
    fun clearAnchor(index: Int) {
        anchorIndex = -1
    }

    fun getItems(): List<MutableValue<Boolean>> {
        return dataGetter()
    }

    fun updateAllSelected() {
        val cur = getItems()
        // An empty list counts as all selected, since any finds no false flag.
        if (cur.any { it.value.not() }) {
            allSelected.value = false
        } else {
            allSelected.value = true
        }
    }

    fun toggleItem(index: Int) {
        val data = getItems()
        // Indices outside the list throw. With a range pending, selectRange then forces this row
        // back to true.
        data[index].value = !data[index].value
        selectRange(index)
        updateAllSelected()
    }

    fun selectItem(index: Int) {
        selectRange(index)
        updateAllSelected()
    }

    fun startEditing(index: Int) {
        val selectionMode = toggleMode()
        val data = getItems()
        // Leaving the mode already cleared all rows, so only entering marks the pressed row.
        if (selectionMode) {
            data[index].value = true
        }
        updateAllSelected()
    }

    fun toggleMode(): Boolean {
        selectionMode.value = !selectionMode.value
        val data = getItems()
        if (!selectionMode.value) {
            data.forEach { it.value = false }
        }
        backCallback?.isEnabled = selectionMode.value
        return selectionMode.value
    }

    private fun selectRange(index: Int) {
        if (!rangePending.value) return

        val data = getItems()
        data[index].value = true

        if (anchorIndex == -1) {
            // Start of a range, choose the start index without clearing previous selections
            anchorIndex = index
            data[index].value = true
            return
        } else {
            // End of a range, select all items in the range
            val start = minOf(anchorIndex, index)
            val end = maxOf(anchorIndex, index)

            for (i in start..end) {
                data[i].value = true
            }
        }

        // Reset for next range selection
        anchorIndex = -1
        rangePending.value = false
    }
}
