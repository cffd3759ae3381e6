/*
 * Filters drive entries by name alone; an entry passes only if NameLists.containsName matches it
 * against the supplied list.
 */
package com.norvitix.puremusic.drive.pan123

import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.auth.NameLists

class ListNameFilter2 internal constructor(private val names: List<String>) : DriveFileFilter {

    override fun accept(fileName: String, isDir: Boolean): Boolean {
        return NameLists.containsName(names, fileName)
    }

}
