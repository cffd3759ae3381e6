/*
 * Narrows the index-change callback so implementers write only onItemSelected, and onIndexChanged
 * passes its index through unchanged.
 */
package com.norvitix.puremusic.media.compose.drive

/**
 * A menu sheet's listener: the root's list sheet reports the picked entry's index, which arrives
 * here as [onItemSelected].
 */
interface MenuItemListener : OnIndexChangedListener {
    fun onItemSelected(index: Int)

    override fun onIndexChanged(newIndex: Int) = onItemSelected(newIndex)
}
