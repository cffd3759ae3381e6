/*
 * A DriveFileFilter that holds one list from its constructor and defers every decision to
 * NameLists.matches with that list and the name.
 */
package com.norvitix.puremusic.drive.onedrive

import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.auth.NameLists

class KeyedFolderExtensionFilter internal constructor(private val names: List<String>) : DriveFileFilter {

    /**
     * The isFolder argument is ignored, so folders and files pass by name alone.
     */
    override fun accept(name: String, isFolder: Boolean): Boolean {
        return NameLists.matches(names, name)
    }
}
