/*
 * A RootListener whose only callback returns Unit, so item selections reach it and go nowhere.
 */
package com.norvitix.puremusic.drive.impl

import com.norvitix.puremusic.media.compose.feature.root.RootListener

class NoOpRootListener internal constructor() : RootListener {
    /**
     * Index changes are ignored; this listener does nothing.
     */
    override fun onItemSelected(index: Int) = Unit
}
