/*
 * A single callback; implementations decide what opening the menu involves.
 */
package com.norvitix.puremusic.media.compose.components

/** Opens a header's pop-up menu when its title row is tapped. */
interface PopupController {
    fun show()
}
