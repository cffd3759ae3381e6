package com.norvitix.puremusic.drive.impl

import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.auth.NameLists

/** Accepts a name only if it ends in an extension listed in [names] (see NameLists). */
class ExtensionFilter internal constructor(private val names: List<String>) : DriveFileFilter {
    /**
     * The folder flag is ignored, so files and folders are judged by name alone.
     */
    override fun accept(name: String, isFolder: Boolean): Boolean = NameLists.contains(names, name)
}
