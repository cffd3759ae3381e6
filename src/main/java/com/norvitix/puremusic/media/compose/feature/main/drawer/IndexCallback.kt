/*
 * Forwards a root item selection to the root so that the tab with that index becomes visible.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener

class IndexCallback internal constructor(private val root: RootComponent) : RootListener {
    override fun onItemSelected(index: Int) {
        root.setTabVisible(index)
    }
}
