/*
 * Works like MenuItemListener under another name: onIndexChanged forwards the new index unchanged
 * to onSelected.
 */
package com.norvitix.puremusic.media.compose.drive

/**
 * A chooser's listener (one of several paths): the root's list sheet reports the picked index,
 * which arrives here as [onSelected].
 */
interface SelectListener : OnIndexChangedListener {
    fun onSelected(index: Int)

    override fun onIndexChanged(newIndex: Int) = onSelected(newIndex)
}
